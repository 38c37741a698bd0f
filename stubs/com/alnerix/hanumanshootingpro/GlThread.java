package com.alnerix.hanumanshootingpro;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for Android's GL thread and the renderer under Robolectric: a GL20 that draws nothing,
 * and the calls the GL thread makes on AndroidGraphics (an 800x480 surface, then a frame a call).
 */
public class GlThread {

    private final AndroidGraphics graphics;
    private final GL10 gl10 = renderer(GL10.class);

    public GlThread(AndroidApplication app) {
        graphics = (AndroidGraphics) app.getGraphics();
        graphics.setGL20(renderer(GL20.class));
        graphics.onSurfaceChanged(gl10, 800, 480);
    }

    public void frame() {
        graphics.onDrawFrame(gl10);
    }

    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
            }
            Class<?> result = method.getReturnType();
            if (result == String.class) return "";
            if (result == boolean.class) return false;
            if (result == int.class) return name.matches("glCreate(Shader|Program)|glGen(Texture|Buffer)") ? 1 : 0;
            return null;
        });
    }
}
