package app.ui;

/** The options an export is run with, handed through the session to its back end. */
public class ExportOptions {
}
