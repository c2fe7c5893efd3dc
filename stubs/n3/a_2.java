package n3;

import o3.b_2;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public interface a_2 {
    /** The bid arrived. */
    void a(b_2 bid);

    /** No bid. */
    void b(String error);
}
