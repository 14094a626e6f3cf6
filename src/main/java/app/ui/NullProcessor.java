/*
 * A Processor whose queries return fixed values and whose setters and mutators do nothing: the
 * per-index getters give 0.0, getIndex gives 0, isActive gives false and getMix gives 1.0,
 * whatever was set before. Its only state is a static description, built once at class load and
 * returned by toString.
 */
package app.ui;

/**
 * No-op implementation.
 */
public class NullProcessor extends Processor {

    private static final String description;
    static {
        // Decodes the stored text in place.
        char[] stream = "".toCharArray();
        // message aliases stream, so the in-place XOR writes straight into the array that later
        // becomes the string.
        char[] message = stream;
        int k = 0;
        // The length check guards the do-while, which would otherwise read index 0 of an empty
        // array.
        if (message.length != 0) do {
            // The key cycles with period 7; for example, position 9 falls in case 2, so its char
            // is XORed with 12 and then with 106.
            switch (k % 7) {
                case 0:
                    message[k] = (char) (message[k] ^ 12 ^ 57);
                    break;
                case 1:
                    message[k] = (char) (message[k] ^ 12 ^ 61);
                    break;
                case 2:
                    message[k] = (char) (message[k] ^ 12 ^ 106);
                    break;
                case 3:
                    message[k] = (char) (message[k] ^ 12 ^ 33);
                    break;
                case 4:
                    message[k] = (char) (message[k] ^ 12 ^ 110);
                    break;
                case 5:
                    message[k] = (char) (message[k] ^ 12 ^ 100);
                    break;
                default:
                    message[k] = (char) (message[k] ^ 12 ^ 112);
                    break;
            }
            k++;
        } while (k < message.length);
        // Interning makes every call to toString return one shared String instance.
        description = new String(stream).intern();
    }

    /** Ignores the index. */
    @Override
    public void setIndex(int k) {}

    @Override
    public int getIndex() {
        // Stays 0 even after setIndex, because that override ignores its argument and the
        // inherited index field is never read here.
        return 0;
    }

    /** Always returns zero. */
    @Override
    public double getValue(int index) {
        return 0.0;
    }

    /** Always returns zero. */
    @Override
    public double getPeak(int index) {
        return 0.0;
    }

    /** Intentionally empty. */
    @Override
    public void reset() {}

    /** Always returns false. */
    @Override
    public boolean isActive() {
        return false;
    }

    /** Intentionally empty. */
    @Override
    public void update() {}

    /** Intentionally empty. */
    @Override
    public void setActive(boolean onOff) {}

    /** Always returns zero. */
    @Override
    public double getLow(int index) {
        return 0.0;
    }

    @Override
    public double getHigh(int index) {
        return 0.0;
    }

    @Override
    public double getMid(int index) {
        return 0.0;
    }

    @Override
    public double getAttack(int index) {
        return 0.0;
    }

    @Override
    public double getRelease(int index) {
        return 0.0;
    }

    @Override
    public double getDecay(int index) {
        return 0.0;
    }

    @Override
    public String toString() {
        return description;
    }

    /** Intentionally empty. */
    @Override
    public void copyFrom(Processor source) {}

    /** Always returns 1.0. */
    @Override
    public double getMix() {
        return 1.0;
    }

    @Override
    public void applyTo(RiskLevel buffer, int index, double value) {}
}
