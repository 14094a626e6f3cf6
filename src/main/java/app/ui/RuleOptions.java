package app.ui;

/** Options a rule context is created with. */
public class RuleOptions {
}
