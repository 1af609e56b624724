/*
 * Stand-in for the user's mail client, the program File > Attach to e-mail starts through
 * MailClient: it sends nothing, it records what it was given. The first argument names the record
 * file; the other arguments (MailClient adds the document's path last) are appended to it as one
 * line per start. Point the program at it with the system property com.tallara.mailClient:
 *
 *     java "-Dcom.tallara.mailClient=java -cp target/security.jar mailclient.MailClientRecorder /tmp/mail.txt" -jar target/security.jar
 */
package mailclient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

public final class MailClientRecorder {

    public static void main(String[] args) throws IOException {
        String line = String.join(" ", Arrays.asList(args).subList(1, args.length)) + System.lineSeparator();
        Files.write(Paths.get(args[0]), line.getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
