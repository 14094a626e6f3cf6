package app.ui;

public class SampledEstimate extends Estimator {

    private final double[] primary;
    private final double[] secondary;
    private int kind;
    private static final String[] formats;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = decodeStrings(decoded, 0, "", 17, 17);
        decodeStrings(decoded, count, "", 28, 7);
        formats = decoded;
    }

    /**
     * Decodes a packed string table. Each entry is XOR-masked and followed by
     * the length of the next entry.
     * @param target the array receiving the decoded strings
     * @param count the next free slot in the array
     * @param packed the packed entries
     * @param firstLength the length of the first entry
     * @param key the mask key of this table
     * @return the next free slot after decoding
     */
    private static int decodeStrings(String[] target, int count, String packed, int firstLength, int key) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            if (length == 0) return count;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    public SampledEstimate(int size, double weight) {
        setLevel(weight);
        primary = new double[size];
        secondary = new double[size];
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void update() {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public double getLow(int index) {
        if (kind == 1) {
            return primary[index];
        }
        if (kind == 4) {
            return primary[index];
        }
        return 0.0;
    }

    @Override
    public double getHigh(int index) {
        if (kind == 1) {
            return secondary[index];
        }
        if (kind == 4) {
            return secondary[index];
        }
        return 0.0;
    }

    @Override
    public double getMid(int index) {
        if (kind == 2) {
            return primary[index];
        }
        if (kind == 4) {
            return primary[index];
        }
        return 0.0;
    }

    @Override
    public double getAttack(int index) {
        if (kind == 2) {
            return secondary[index];
        }
        if (kind == 4) {
            return secondary[index];
        }
        return 0.0;
    }

    @Override
    public double getRelease(int index) {
        if (kind == 3) {
            return primary[index];
        }
        return 0.0;
    }

    @Override
    public double getDecay(int index) {
        if (kind == 3) {
            return secondary[index];
        }
        return 0.0;
    }

    /**
     * Stores a sample and switches to kind 1.
     * @param index the sample position
     * @param weight the weight to store
     */
    private void storeKind1(int index, double weight) {
        store(index, weight);
        if (kind != 0 && kind != 1) {
            DebugLog.logLabeled(formats[0], kind);
        }
        kind = 1;
        update();
    }

    /**
     * Stores a sample and switches to kind 2.
     * @param index the sample position
     * @param score the weight to store
     */
    private void storeKind2(int index, double score) {
        store(index, score);
        if (kind != 0 && kind != 2) {
            DebugLog.logLabeled(formats[3], kind);
        }
        kind = 2;
        update();
    }

    /**
     * Stores a sample and switches to kind 3.
     * @param index the sample position
     * @param weight the weight to store
     */
    private void storeKind3(int index, double weight) {
        store(index, weight);
        if (kind != 0 && kind != 3) {
            DebugLog.logLabeled(formats[0], kind);
        }
        kind = 3;
        setActive(true);
    }

    /**
     * Stores a sample and switches to kind 4.
     * @param index the sample position
     * @param weight the weight to store
     */
    private void storeKind4(int index, double weight) {
        store(index, weight);
        if (kind != 0 && kind != 4) {
            DebugLog.logLabeled(formats[0], kind);
        }
        kind = 4;
        update();
    }

    /**
     * Stores the scaled weight and the current level; negative weights are ignored.
     * @param index the sample position
     * @param level the weight to store
     */
    private void store(int index, double level) {
        try {
            if (level < 0.0) {
                return;
            }
            primary[index] = level * getMix();
            secondary[index] = getLevel();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public String toString() {
        return String.format(formats[1], kind, primary[0], secondary[0]);
    }

    @Override
    public void copyFrom(Processor processor) {
        DebugLog.logLine(formats[2]);
    }

    @Override
    public void applyTo(RiskLevel riskLevel, int index, double weight) {
        switch (RiskOrdinalMap.ordinalMap[riskLevel.ordinal()]) {
            case 1:
                break;
            case 2:
                storeKind4(index, weight);
                break;
            case 3:
                storeKind1(index, weight);
                break;
            case 4:
                storeKind2(index, weight);
                break;
            case 5:
                storeKind3(index, weight);
                break;
        }
    }
}
