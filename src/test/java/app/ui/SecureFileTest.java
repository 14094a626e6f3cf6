package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureFileTest {

    @Test
    void readsAPlainFileAsItIsWithoutAskingForAPassword(@TempDir File dir) throws Exception {
        File file = new File(dir, "plain.txt");
        byte[] content = "a plain project file\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        SecureFile secure = new SecureFile(file, (char[]) null, 0);
        try (InputStream in = secure.openInputStream(null)) {
            assertArrayEquals(content, in.readAllBytes());
        }
        assertFalse(secure.isEncrypted());
    }
}
