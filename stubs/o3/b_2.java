package o3;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public class b_2 {
    private final double price;
    private final String payload;
    private String outcome;

    public b_2(double price, String payload) {
        this.price = price;
        this.payload = payload;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        outcome = "win";
    }

    public void notifyLoss() {
        outcome = "loss";
    }
}
