package n3;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public interface c_2 {
    /** Requests a bid and answers the callback. */
    void b(a_2 callback);
}
