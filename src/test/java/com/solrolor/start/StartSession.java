/*
 * Launches the app once, then drives it from standard input. A daemon thread reads lines into a
 * queue, and the test loop hands each non-blank line to AppStart.handle. It calls pass whenever 50
 * ms go by with no line, so the phone keeps running between commands.
 */
package com.solrolor.start;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command's session: the program started, then standard input played as the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    /**
     * This is a separate String object compared by reference, so an input line with the same text
     * never ends the loop; only the reader's own add does.
     */
    private static final String END = new String("end of input");

    @Test
    public void session() throws Exception {
        AppStart start = AppStart.launch(System.out);
        System.out.println("started " + start.mainActivity().getClass().getName());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Queued after end of input or a read error, so the loop below gets its signal to stop
            // either way.
            lines.add(END);
        });
        // It is a daemon so that a read still blocked on standard input does not keep the JVM
        // alive.
        reader.setDaemon(true);
        reader.start();
        // Between lines the phone goes on: its clock, the screens the program starts, what JS is sent.
        for (String line = lines.poll(50, TimeUnit.MILLISECONDS); line != END; line = lines.poll(50, TimeUnit.MILLISECONDS)) {
            if (line == null) {
                start.pass();
            } else if (!line.trim().isEmpty()) {
                start.handle(line);
            }
        }
    }
}
