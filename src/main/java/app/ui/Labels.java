/*
 * Keeps a process-wide set of translated UI labels, together with the current language and locale,
 * all in static state. Class initialization first fills a string table by unmasking packed chunks.
 * It then reads the language from a system property and calls resolveLocale, which settles the
 * locale, makes it the JVM and JOptionPane default, and loads the matching set of translations.
 * setLocale repeats that resolution later from values the caller supplies. lookup and format read
 * the translations, and a key with no entry comes back unchanged.
 */
package app.ui;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Labels
{
    /**
     * Maps label keys to translated text. Nothing here ever clears it, so each call to
     * resolveLocale adds to or overwrites the entries left by an earlier one. A key that only an
     * earlier bundle defined keeps its old translation.
     */
    private static final Properties translations = new Properties();
    /**
     * Set during class initialization from a system property, or by setLocale. When setLocale
     * passes null, resolveLocale derives it from the locale or the system property instead.
     */
    private static String language;
    /**
     * Null only between setLocale resetting it and resolveLocale running. Every branch in
     * resolveLocale assigns a non-null Locale, so after class initialization getLocale never
     * returns null.
     */
    private static Locale locale;
    
    /**
     * Falls back to the key itself, so a missing translation shows the raw key rather than null.
     * For example, lookup("Save") with no entry for "Save" returns "Save".
     */
    public static String lookup(String s) {
        final String property = Labels.translations.getProperty(s);
        if (property == null) {
            return s;
        }
        return property;
    }
    
    /**
     * Looks up the decimal text of the number, so lookup(42) uses the key "42" and lookup(-7) uses
     * "-7".
     */
    public static String lookup(int nameOffset) {
        return Labels.lookup(String.valueOf(nameOffset));
    }

    /** The translated names of the entries, comma separated, for the given context. */
    public static String format(Object context, java.util.Collection<?> entries) {
        // Builds the result in one pass. An empty collection yields the empty string.
        StringBuilder text = new StringBuilder();
        for (Object entry : entries) {
            // The separator is skipped only while the builder is still empty, so two entries a and
            // b give "A, B", not ", A, B". A null entry becomes the key "null" through
            // String.valueOf.
            text.append(text.length() == 0 ? "" : ", ").append(Labels.lookup(String.valueOf(entry)));
        }
        return text.toString();
    }
    
    /**
     * Replaces the stored language and locale, then re-resolves both and loads translations. The
     * second argument is read as language_country. When it is null or empty, the locale is left
     * null so that resolveLocale derives it from the language.
     */
    public static void setLocale(final String language, final String s) {
        Labels.language = language;
        Labels.locale = null;
        if (s != null && s.length() > 0) {
            try {
                // 95 is the char code of '_', so "en_GB" splits at index 2 into Locale("en",
                // "GB"). A string with several underscores splits at the first one.
                final int index = s.indexOf(95);
                // With no underscore, indexOf returns -1 and substring(0, -1) throws
                // StringIndexOutOfBoundsException, which sends control to the catch. A trailing
                // underscore such as "en_" does not throw and gives an empty country.
                Labels.locale = new Locale(s.substring(0, index), s.substring(index + 1));
            }
            catch (Exception ex) {
                // Reached for input with no underscore. For example, "fr" becomes new Locale("fr",
                // "fr"), which uses the same text as both language and country.
                Labels.locale = new Locale(s, s);
            }
        }
        // Must run after both fields are assigned, because it fills in whichever of the two is
        // still null.
        resolveLocale();
    }
    
    /**
     * Works in three stages. It fills a null language, then fills a null locale from the language,
     * then publishes the locale and loads one translation bundle chosen by the locale's language
     * code. It is called once at class initialization and again on every setLocale.
     */
    private static void resolveLocale() {
        if (Labels.language == null) {
            // A locale given to setLocale takes priority, so its language code becomes the
            // language string.
            if (Labels.locale != null) {
                Labels.language = Labels.locale.getLanguage();
            }
            else {
                // System.getProperty rejects an empty key with IllegalArgumentException, so an
                // empty key entry skips the lookup and uses the default entry directly. The
                // default entry is also what the property lookup returns when the property is
                // unset.
                Labels.language = Labels.stringTable[183].isEmpty() ? Labels.stringTable[202] : System.getProperty(Labels.stringTable[183], Labels.stringTable[202]);
            }
        }
        
        // Only runs when no locale was given. Branches are tested top to bottom, the comparisons
        // ignore case, the first match wins, and any language that matches nothing ends up as
        // Locale.US.
        if (Labels.locale == null) {
            if (language.equalsIgnoreCase(Labels.stringTable[26]))
                Labels.locale = new Locale(Labels.stringTable[112], Labels.stringTable[272]);
            else if (language.equalsIgnoreCase(Labels.stringTable[156]))
                Labels.locale = Locale.GERMAN;
            else if (language.equalsIgnoreCase(Labels.stringTable[202]))
                Labels.locale = Locale.UK;
            else if (language.equalsIgnoreCase(Labels.stringTable[158]))
                Labels.locale = new Locale(Labels.stringTable[61], Labels.stringTable[268]);
            else if (language.equalsIgnoreCase(Labels.stringTable[98]))
                Labels.locale = Locale.FRENCH;
            else if (language.equalsIgnoreCase(Labels.stringTable[220]))
                Labels.locale = new Locale(Labels.stringTable[14], Labels.stringTable[240]);
            else if (language.equalsIgnoreCase(Labels.stringTable[52]))
                Labels.locale = new Locale(Labels.stringTable[31], Labels.stringTable[38]);
            else if (language.equalsIgnoreCase(Labels.stringTable[164]))
                Labels.locale = Locale.ITALIAN;
            else if (language.equalsIgnoreCase(Labels.stringTable[235]))
                Labels.locale = new Locale(Labels.stringTable[138], Labels.stringTable[136]);
            else if (language.equalsIgnoreCase(Labels.stringTable[64]))
                Labels.locale = new Locale(Labels.stringTable[64], Labels.stringTable[55]);
            else if (language.equalsIgnoreCase(Labels.stringTable[242]))
                Labels.locale = new Locale(Labels.stringTable[182], Labels.stringTable[107]);
            else
                Labels.locale = Locale.US;
        }
        // Changes the default locale for the whole JVM, so every later locale-sensitive formatting
        // call without an explicit locale follows this choice too.
        Locale.setDefault(Labels.locale);
        // Makes Swing option dialogs created afterwards use the same locale as the labels.
        JOptionPane.setDefaultLocale(Labels.locale);
        // The bundle is chosen from the locale's language code, not from the language string used
        // above. A locale given to setLocale therefore picks its bundle directly. Any code that
        // matches no branch falls through to loadBundle2, which one explicit branch also loads.
        if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[33]))
            loadBundle1();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[202]))
            loadBundle2();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[61]))
            loadBundle3();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[21]))
            loadBundle4();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[147]))
            loadBundle5();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[31]))
            loadBundle6();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[163]))
            loadBundle7();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[138]))
            loadBundle8();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[64]))
            loadCountryBundle();
        else if (Labels.locale.getLanguage().equalsIgnoreCase(Labels.stringTable[182]))
            loadBundle9();
        else
            loadBundle2();
    }
    
    /**
     * Writes 20 entries over a key set shared with most other bundles. It writes nothing for keys
     * that only other bundles define, so translations for those keys survive from an earlier load.
     */
    private static void loadBundle1() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[215]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[199]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[81]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[49]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[6]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[100]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[267]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[15]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[36]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[200]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[113]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[92]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[34]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[19]);
    }
    
    /**
     * Writes 25 entries: the shared keys plus five extra keys. Several entries map a key to
     * itself. That gives the same lookup result as having no entry, but it also overwrites any
     * value an earlier bundle left for that key.
     */
    private static void loadBundle2() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[127]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[173]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[269]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[13]);
        Labels.translations.put(Labels.stringTable[230], Labels.stringTable[234]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[193]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[270]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[250]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[257]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[125]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[28]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[91]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[45]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[261]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[131]);
        Labels.translations.put(Labels.stringTable[118], Labels.stringTable[118]);
        Labels.translations.put(Labels.stringTable[62], Labels.stringTable[62]);
        Labels.translations.put(Labels.stringTable[58], Labels.stringTable[58]);
        Labels.translations.put(Labels.stringTable[142], Labels.stringTable[195]);
    }
    
    /**
     * Writes the shared keys plus extra keys, including one key that loadBundle2 does not write
     * and that only loadBundle8 also defines.
     */
    private static void loadBundle3() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[57]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[115]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[82]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[222]);
        Labels.translations.put(Labels.stringTable[177], Labels.stringTable[1]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[0]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[216]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[102]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[170]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[137]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[121]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[17]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[59]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[172]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[54]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[180]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[111]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[211]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[174]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[129]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[227]);
        Labels.translations.put(Labels.stringTable[118], Labels.stringTable[84]);
        Labels.translations.put(Labels.stringTable[62], Labels.stringTable[62]);
        Labels.translations.put(Labels.stringTable[58], Labels.stringTable[87]);
        Labels.translations.put(Labels.stringTable[142], Labels.stringTable[96]);
    }
    
    /**
     * Writes the same 20 keys as loadBundle1. One entry maps a key to itself, which replaces any
     * earlier translation of that key.
     */
    private static void loadBundle4() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[243]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[173]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[255]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[75]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[122]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[208]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[116]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[83]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[186]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[35]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[2]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[176]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[16]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[139]);
    }
    
    /**
     * Writes the same 20 keys as loadBundle1 and loadBundle4, with different values for most of
     * them.
     */
    private static void loadBundle5() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[262]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[248]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[225]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[194]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[168]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[29]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[30]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[77]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[157]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[85]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[18]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[205]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[207]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[139]);
    }
    
    /**
     * Unlike every other bundle, it reads all 20 of its keys from table slots that no other bundle
     * uses for keys. Entries loaded earlier under the shared key slots are therefore left as they
     * are.
     */
    private static void loadBundle6() {
        Labels.translations.put(Labels.stringTable[153], Labels.stringTable[103]);
        Labels.translations.put(Labels.stringTable[126], Labels.stringTable[196]);
        Labels.translations.put(Labels.stringTable[74], Labels.stringTable[249]);
        Labels.translations.put(Labels.stringTable[223], Labels.stringTable[263]);
        Labels.translations.put(Labels.stringTable[27], Labels.stringTable[191]);
        Labels.translations.put(Labels.stringTable[254], Labels.stringTable[169]);
        Labels.translations.put(Labels.stringTable[247], Labels.stringTable[143]);
        Labels.translations.put(Labels.stringTable[145], Labels.stringTable[99]);
        Labels.translations.put(Labels.stringTable[23], Labels.stringTable[181]);
        Labels.translations.put(Labels.stringTable[217], Labels.stringTable[232]);
        Labels.translations.put(Labels.stringTable[39], Labels.stringTable[117]);
        Labels.translations.put(Labels.stringTable[67], Labels.stringTable[89]);
        Labels.translations.put(Labels.stringTable[188], Labels.stringTable[236]);
        Labels.translations.put(Labels.stringTable[20], Labels.stringTable[63]);
        Labels.translations.put(Labels.stringTable[167], Labels.stringTable[105]);
        Labels.translations.put(Labels.stringTable[238], Labels.stringTable[246]);
        Labels.translations.put(Labels.stringTable[86], Labels.stringTable[264]);
        Labels.translations.put(Labels.stringTable[192], Labels.stringTable[228]);
        Labels.translations.put(Labels.stringTable[189], Labels.stringTable[4]);
        Labels.translations.put(Labels.stringTable[155], Labels.stringTable[97]);
    }
    
    /**
     * Writes the shared keys plus four keys that no other bundle writes. One shared key maps to
     * itself.
     */
    private static void loadBundle7() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[159]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[212]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[149]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[124]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[110]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[179]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[68]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[233]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[198]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[274]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[37]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[184]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[226]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[260]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[146]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[120]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[88]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[271]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[8]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[160]);
        Labels.translations.put(Labels.stringTable[95], Labels.stringTable[22]);
        Labels.translations.put(Labels.stringTable[109], Labels.stringTable[135]);
        Labels.translations.put(Labels.stringTable[252], Labels.stringTable[47]);
        Labels.translations.put(Labels.stringTable[78], Labels.stringTable[229]);
    }
    
    /**
     * Writes the shared keys plus one extra key that loadBundle3 also writes.
     */
    private static void loadBundle8() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[5]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[69]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[152]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[114]);
        Labels.translations.put(Labels.stringTable[177], Labels.stringTable[80]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[259]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[273]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[140]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[221]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[150]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[245]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[204]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[130]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[132]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[139]);
    }
    
    /**
     * The only bundle that also looks at the country. It writes one of two 20-entry variants of
     * the shared keys, depending on whether the locale's country matches a single table entry,
     * with the comparison ignoring case.
     */
    private static void loadCountryBundle() {
        if (Labels.locale.getCountry().equalsIgnoreCase(Labels.stringTable[244])) {
            Labels.translations.put(Labels.stringTable[144], Labels.stringTable[206]);
            Labels.translations.put(Labels.stringTable[173], Labels.stringTable[50]);
            Labels.translations.put(Labels.stringTable[24], Labels.stringTable[258]);
            Labels.translations.put(Labels.stringTable[46], Labels.stringTable[104]);
            Labels.translations.put(Labels.stringTable[256], Labels.stringTable[161]);
            Labels.translations.put(Labels.stringTable[40], Labels.stringTable[154]);
            Labels.translations.put(Labels.stringTable[119], Labels.stringTable[265]);
            Labels.translations.put(Labels.stringTable[239], Labels.stringTable[241]);
            Labels.translations.put(Labels.stringTable[66], Labels.stringTable[79]);
            Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
            Labels.translations.put(Labels.stringTable[51], Labels.stringTable[148]);
            Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
            Labels.translations.put(Labels.stringTable[53], Labels.stringTable[214]);
            Labels.translations.put(Labels.stringTable[260], Labels.stringTable[32]);
            Labels.translations.put(Labels.stringTable[48], Labels.stringTable[162]);
            Labels.translations.put(Labels.stringTable[133], Labels.stringTable[60]);
            Labels.translations.put(Labels.stringTable[56], Labels.stringTable[165]);
            Labels.translations.put(Labels.stringTable[166], Labels.stringTable[178]);
            Labels.translations.put(Labels.stringTable[25], Labels.stringTable[73]);
            Labels.translations.put(Labels.stringTable[134], Labels.stringTable[43]);
        }
        else {
            Labels.translations.put(Labels.stringTable[144], Labels.stringTable[42]);
            Labels.translations.put(Labels.stringTable[173], Labels.stringTable[11]);
            Labels.translations.put(Labels.stringTable[24], Labels.stringTable[171]);
            Labels.translations.put(Labels.stringTable[46], Labels.stringTable[90]);
            Labels.translations.put(Labels.stringTable[256], Labels.stringTable[219]);
            Labels.translations.put(Labels.stringTable[40], Labels.stringTable[65]);
            Labels.translations.put(Labels.stringTable[119], Labels.stringTable[266]);
            Labels.translations.put(Labels.stringTable[239], Labels.stringTable[275]);
            Labels.translations.put(Labels.stringTable[66], Labels.stringTable[12]);
            Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
            Labels.translations.put(Labels.stringTable[51], Labels.stringTable[187]);
            Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
            Labels.translations.put(Labels.stringTable[53], Labels.stringTable[94]);
            Labels.translations.put(Labels.stringTable[260], Labels.stringTable[54]);
            Labels.translations.put(Labels.stringTable[48], Labels.stringTable[197]);
            Labels.translations.put(Labels.stringTable[133], Labels.stringTable[224]);
            Labels.translations.put(Labels.stringTable[56], Labels.stringTable[93]);
            Labels.translations.put(Labels.stringTable[166], Labels.stringTable[210]);
            Labels.translations.put(Labels.stringTable[25], Labels.stringTable[218]);
            Labels.translations.put(Labels.stringTable[134], Labels.stringTable[44]);
        }
        // These four entries are written whichever country variant was chosen above. They override
        // any values that loadBundle2 or loadBundle3 left for the same keys.
        Labels.translations.put(Labels.stringTable[118], Labels.stringTable[209]);
        Labels.translations.put(Labels.stringTable[62], Labels.stringTable[175]);
        Labels.translations.put(Labels.stringTable[58], Labels.stringTable[237]);
        Labels.translations.put(Labels.stringTable[142], Labels.stringTable[203]);
    }
    
    /**
     * Writes the same 20 keys as loadBundle1, with its own values.
     */
    private static void loadBundle9() {
        Labels.translations.put(Labels.stringTable[144], Labels.stringTable[213]);
        Labels.translations.put(Labels.stringTable[173], Labels.stringTable[9]);
        Labels.translations.put(Labels.stringTable[24], Labels.stringTable[251]);
        Labels.translations.put(Labels.stringTable[46], Labels.stringTable[7]);
        Labels.translations.put(Labels.stringTable[256], Labels.stringTable[151]);
        Labels.translations.put(Labels.stringTable[40], Labels.stringTable[71]);
        Labels.translations.put(Labels.stringTable[119], Labels.stringTable[10]);
        Labels.translations.put(Labels.stringTable[239], Labels.stringTable[201]);
        Labels.translations.put(Labels.stringTable[66], Labels.stringTable[185]);
        Labels.translations.put(Labels.stringTable[108], Labels.stringTable[128]);
        Labels.translations.put(Labels.stringTable[51], Labels.stringTable[72]);
        Labels.translations.put(Labels.stringTable[70], Labels.stringTable[101]);
        Labels.translations.put(Labels.stringTable[53], Labels.stringTable[253]);
        Labels.translations.put(Labels.stringTable[260], Labels.stringTable[41]);
        Labels.translations.put(Labels.stringTable[48], Labels.stringTable[106]);
        Labels.translations.put(Labels.stringTable[133], Labels.stringTable[76]);
        Labels.translations.put(Labels.stringTable[56], Labels.stringTable[141]);
        Labels.translations.put(Labels.stringTable[166], Labels.stringTable[123]);
        Labels.translations.put(Labels.stringTable[25], Labels.stringTable[190]);
        Labels.translations.put(Labels.stringTable[134], Labels.stringTable[139]);
    }
    
    /**
     * May be a string that matches no branch in resolveLocale. In that case the locale fell back
     * to Locale.US while this still returns the text as it was given.
     */
    public static String getLanguage() {
        return Labels.language;
    }
    
    /**
     * Non-null once class initialization has finished.
     */
    public static Locale getLocale() {
        return Labels.locale;
    }
    
    /**
     * Final and assigned only at the end of the static block. resolveLocale reads it, so the
     * static block must assign it before calling resolveLocale, or that call throws
     * NullPointerException.
     */
    private static final String[] stringTable;
    
    static {
        // The string table is packed as two blocks of length-prefixed chunks, each chunk XOR-masked
        final String[] table = new String[276];
        // Slots the decoder never fills hold the empty string rather than null. resolveLocale
        // calls isEmpty and equalsIgnoreCase on entries, and Properties.put rejects null, so a
        // null slot would throw.
        java.util.Arrays.fill(table, "");
        // Keeps counting across both blocks, so entries from the second block follow those from
        // the first. The two blocks together must not yield more than 276 chunks, or the table
        // write throws ArrayIndexOutOfBoundsException.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The length of the first chunk in the first block. Each later chunk's length is stored as
        // the char directly before that chunk.
        int chunkLength = 18;
        // Combined with a per-position mask, and differs between the two blocks (34 here, 18 for
        // the second).
        int key = 34;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments it before reading, so the first chunk begins at
        // 0.
        int index = -1;
        while (true) {
            ++index;
            // An empty block ends the whole loop, including the switch to the second block below.
            if (packedLength == 0) break;
            // A chunk that runs past the end of the packed text makes substring throw, so the
            // stored lengths must fit the block exactly.
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 over positions within a chunk, restarting at each
                // chunk. Positions 0 and 7 both use 89.
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                // With key 34, position 0 is XORed with 34 ^ 89 = 123. In the second block, with
                // key 18, the same position uses 18 ^ 89 = 75.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned, so equal entries share one String instance.
            table[count++] = new String(chars).intern();
            // After this step the index points at the char just past the chunk, and that char
            // holds the next chunk's length. For example, the first chunk covers 0 to 17 and the
            // length sits at 18. The loop's increment then moves to 19, where the next chunk
            // begins.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // The end of a block. After the second block the loop stops. After the first, the
            // state below switches to the second block.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 21;
            key = 18;
            lastBlock = true;
            // Reset to -1 for the same reason as at the start: the loop increments it before the
            // first read.
            index = -1;
        }
        stringTable = table;
        // Needs the table filled, so it must come after the assignment above. The empty-key check
        // has the same reason as in resolveLocale: it avoids the IllegalArgumentException from
        // System.getProperty.
        Labels.language = Labels.stringTable[231].isEmpty() ? Labels.stringTable[3] : System.getProperty(Labels.stringTable[231], Labels.stringTable[3]);
        // Runs with the locale still null, so the locale is derived from the language just read
        // and the matching bundle is loaded before any lookup can run.
        resolveLocale();
    }
}
