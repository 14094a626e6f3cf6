/*
 * Builds a form from a starting ConnectionHolder, shows it in a ConnectionDialog and returns a new
 * holder made from the edited fields.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** Asks for the settings of a database connection, starting from the given ones; cancelling throws an AbortException. */
public class ConnectionDialog2 {

    public static ConnectionHolder show(ConnectionHolder start, String title, GraphicsConfiguration gc) throws AbortException {
        JTextField type = new JTextField(start.type, 30);
        JTextField host = new JTextField(start.host, 30);
        JTextField database = new JTextField(start.database, 30);
        JTextField user = new JTextField(start.user, 30);
        // start.password is never null, because the ConnectionHolder constructor replaces null
        // with an empty array.
        JPasswordField password = new JPasswordField(new String(start.password), 30);
        JTextField options = new JTextField(start.query, 30);
        FormPanel form = new FormPanel();
        form.addRow("", type);
        form.addRow("", host);
        form.addRow("", database);
        form.addRow("", user);
        form.addRow("", password);
        form.addRow("", options);
        // Any answer other than 0, such as -1 when the dialog is closed, ends in AbortException,
        // so no holder is built and nothing is saved.
        if (new ConnectionDialog(title, form, gc).showDialog() != 0) {
            throw new AbortException();
        }
        // Every text field is trimmed except the password, which is taken as typed.
        ConnectionHolder holder = new ConnectionHolder(host.getText().trim(), user.getText().trim(),
                database.getText().trim(), type.getText().trim(), password.getPassword(), options.getText().trim());
        // Stores the new settings as preferences before returning, so the next default holder
        // starts from them.
        holder.remember();
        return holder;
    }
}
