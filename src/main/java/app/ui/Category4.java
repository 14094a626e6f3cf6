package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A project's store of cards; its version changes with each card added, so card sets see the change. */
public class Category4 {
    private final List<Card> items = new ArrayList<>();
    private int version;

    public void add(Card card) {
        items.add(card);
        // Every change to the list must bump the version, or card sets made before will not see
        // it.
        version++;
    }

    public void store(Card card) {
        // Adds only when no equal card is already held.
        if (!isKnown(card)) {
            add(card);
        }
    }

    public Card find(String title) {
        for (Card card : items) {
            if (card.getTitle().equals(title)) {
                return card;
            }
        }
        return null;
    }

    public boolean isKnown(Card card) {
        return items.contains(card);
    }

    /**
     * The live list; adding through it does not bump the version.
     */
    public List<Card> getItems() {
        return items;
    }

    public List<Card> getCards() {
        // A copy, so the caller may change it freely.
        return new ArrayList<>(items);
    }

    /**
     * Replaces the whole content and bumps the version once.
     */
    public void setCards(List<Card> cards) {
        items.clear();
        items.addAll(cards);
        version++;
    }

    public List<Card> getAttributes() { return items; }
    public List<Card> getFields() { return items; }

    public int getCount() {
        return items.size();
    }

    public int indexOf(Card card) {
        return items.indexOf(card);
    }

    /** A card changed: card sets made before see a new version. */
    public void invalidate() {
        version++;
    }

    public int getVersion() {
        return version;
    }
}
