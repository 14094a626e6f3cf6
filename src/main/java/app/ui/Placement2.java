/*
 * Pairs a rating with a zone and maps the zone to a slot index 0–3; every zone not named below
 * shares slot 3.
 */
package app.ui;

public class Placement2 {

    public final Rating rating;
    public final Zone zone;

    public int index() {
        switch(zone) {
            case HERE: return 0;
            case PLANE_BELOW: return 1;
            case PHASE_BEFORE: return 2;
            default: return 3;
        }
    }

    public Placement2(Rating rating, Zone zone) {
        this.rating = rating;
        this.zone = zone;
    }
}
