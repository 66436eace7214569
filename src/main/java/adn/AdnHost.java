package adn;

/** What a reward video adapter belongs to; the router reaches the slot's bidding through it. */
public final class AdnHost {
    public final AdnBidding bidding;

    public AdnHost(AdnBidding bidding) {
        this.bidding = bidding;
    }
}
