// Stands in for the phone's GPU: the javax.microedition.khronos.opengles.GL10 object that the
// GLSurfaceView's GL thread hands to the renderer. It draws nothing. It hands out texture ids,
// records which texture each draw call used since the last glClear, and answers glReadPixels with
// the cleared frame. Every other call returns 0 / false / null.
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Routes every GL10 call through one synchronized reflective handler, so draws() can copy the
 * frame list safely while the GL thread keeps recording.
 */
public class FakeGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);

    private int nextId = 1;
    private int bound = 0;
    private int clearColor = 0;
    private final List<Integer> frame = new ArrayList<>();

    /** The texture id bound at each glDrawArrays / glDrawElements since the last glClear. */
    public synchronized List<Integer> draws() {
        return new ArrayList<>(frame);
    }

    @Override
    public synchronized Object invoke(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "glGenTextures":
                if (a[1] instanceof int[]) {
                    int[] ids = (int[]) a[1];
                    for (int i = 0; i < (Integer) a[0]; i++) ids[(Integer) a[2] + i] = nextId++;
                } else {
                    IntBuffer ids = (IntBuffer) a[1];
                    for (int i = 0; i < (Integer) a[0]; i++) ids.put(ids.position() + i, nextId++);
                }
                return null;
            case "glBindTexture":
                bound = (Integer) a[1];
                return null;
            case "glDrawArrays":
            case "glDrawElements":
                frame.add(bound);
                return null;
            case "glClearColor":
                clearColor = (Math.round((Float) a[3] * 255) << 24) | (Math.round((Float) a[2] * 255) << 16)
                        | (Math.round((Float) a[1] * 255) << 8) | Math.round((Float) a[0] * 255);
                return null;
            case "glClear":
                frame.clear();
                return null;
            case "glReadPixels":
                // Unlike real glReadPixels, which returns the rendered framebuffer in the
                // requested format and type, every pixel here is the last clear colour, whatever
                // was drawn, and the format and type arguments are ignored.
                fill((Buffer) a[6], (Integer) a[2] * (Integer) a[3]);
                return null;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == a[0];
            case "toString":
                return "FakeGL";
        }
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        if (r == short.class) return (short) 0;
        if (r == byte.class) return (byte) 0;
        if (r == double.class) return 0d;
        if (r == char.class) return (char) 0;
        return null;
    }

    private void fill(Buffer b, int pixels) {
        if (b instanceof IntBuffer) {
            IntBuffer ib = (IntBuffer) b;
            for (int i = 0; i < pixels && ib.position() + i < ib.limit(); i++) ib.put(ib.position() + i, clearColor);
        } else if (b instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) b;
            for (int i = 0; i < pixels && bb.position() + 4 * i + 3 < bb.limit(); i++) {
                int p = bb.position() + 4 * i;
                bb.put(p, (byte) clearColor).put(p + 1, (byte) (clearColor >> 8))
                  .put(p + 2, (byte) (clearColor >> 16)).put(p + 3, (byte) (clearColor >> 24));
            }
        }
    }
}
