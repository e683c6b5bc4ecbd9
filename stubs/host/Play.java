// The start: stands in for a person playing the game on the phone. Runs a taps file (system
// property "taps", default stubs/play.txt) on host.Device and prints after each command what
// appeared (toasts, dialogs, notifications, started activities); "look" prints the scene listing.
//   mvn -q test -Dtest=Play -Dtaps=FILE
// Commands, one a line (# comments and blank lines skipped):
//   wait MS | tap X Y | drag X1 Y1 X2 Y2 | dialog positive|negative|neutral
//   pause | resume | restart | back | look
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        String file = System.getProperty("taps", "stubs/play.txt");
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Device d = new Device();
        System.out.println("> start");
        d.start();
        print(d.news());
        int errors = 0;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+");
            try {
                switch (w[0]) {
                    case "wait": d.run(Long.parseLong(w[1])); break;
                    case "tap": d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "drag": d.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                            Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    case "dialog": d.dialog(w[1]); break;
                    case "pause": d.pause(); break;
                    case "resume": d.resume(); break;
                    case "restart": d.restart(); break;
                    case "back": d.back(); break;
                    case "look": print(d.look()); break;
                    default: throw new IllegalArgumentException("unknown command");
                }
            } catch (Exception e) {
                errors++;
                System.out.println("  FAILED: " + e);
            }
            print(d.news());
        }
        System.out.println("> end");
        d.close();
        print(d.news());
        System.out.flush();
        if (errors > 0) throw new AssertionError(errors + " command(s) failed");
    }

    private static void print(List<String> lines) {
        for (String s : lines) System.out.println("  " + s);
    }
}
