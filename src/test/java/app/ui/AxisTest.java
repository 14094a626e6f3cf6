/*
 * Checks that Axis.read completes without throwing on a root, page, file and child tree whose file
 * element carries a file name attribute, with strict mode switched on.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class AxisTest {

    @Test
    void readSkipsAPresentationOfAFileNoLongerOpen() {
        BlockNode child = new BlockNode("");
        child.appendChild(new BlockNode(""));
        BlockNode file = new BlockNode("");
        file.setAttr("", "gone.txt");
        file.appendChild(child);
        BlockNode page = new BlockNode("");
        page.appendChild(file);
        BlockNode root = new BlockNode("");
        root.appendChild(page);
        Axis axis = new Axis(new Project());
        Project.setStrictMode(true);
        try {
            assertDoesNotThrow(() -> axis.read(root));
        } finally {
            Project.setStrictMode(false);
        }
    }
}
