package com.tn.lib.net.bean;

/**
 * A server answer: why it came (reason) and its data.
 */
public class BaseDto<T> {
    /**
     * Both fields are set only by the constructor.
     */
    private final String reason;
    private final T data;

    public BaseDto(String reason, T data) {
        this.reason = reason;
        this.data = data;
    }

    public String getReason() { return reason; }
    public T getData() { return data; }
}
