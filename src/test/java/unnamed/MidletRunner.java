/*
 * A JUnit runner that loads each test class through its own MIDletClassLoader, so the test and the
 * game's classes come from the same loader. reload boots the shared emulator on first use and
 * builds a loader that takes classes from the test and main class directories itself, leaving
 * everything else to the parent. It then installs that loader and a fresh MIDlet context before
 * loading the test class. The static screen and requests fields are read by the tests to inspect
 * painted frames and platform requests.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs a test class inside MicroEmulator's MIDlet class loader (a fresh one per class), so the game's
 * resource idiom works and the test calls the game's classes directly. The 240x320 device boots once per JVM.
 */
public final class MidletRunner extends BlockJUnit4ClassRunner {
    /**
     * This stays null until boot runs, and boot returns at once when it is already set.
     */
    private static Common emulator;
    /** The headless screen: it holds the last frame the phone painted. */
    public static final DisplayComponent screen = new NoUiDisplayComponent();
    /** URLs the host's platformRequest received. */
    public static final java.util.Vector requests = new java.util.Vector();

    /**
     * The class JUnit passes in is swapped for the same-named class from the fresh loader, so the
     * tests run against that copy.
     */
    public MidletRunner(Class<?> testClass) throws InitializationError {
        super(reload(testClass));
    }

    /**
     * Synchronized so two runners cannot interleave boot and the static assignments to the
     * resource loader and the thread MIDlet context.
     */
    private static synchronized Class<?> reload(Class<?> testClass) throws InitializationError {
        try {
            boot();
            final File tests = dir(MidletRunner.class);
            final File main = dir(Class.forName("cat.platform.j2me.MainLet"));
            MIDletClassLoader loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
                // A class goes to the parent when its name starts with this runner's name, which
                // covers this anonymous loader class too, or when neither directory has its class
                // file. For example, org.junit classes come from the parent, while unnamed.MapTest
                // is defined here.
                public boolean classLoadByParent(String name) {
                    String file = name.replace('.', '/') + ".class";
                    return name.startsWith(MidletRunner.class.getName())
                            || !new File(tests, file).exists() && !new File(main, file).exists();
                }
            };
            loader.addURL(main.toURI().toURL());
            loader.addURL(tests.toURI().toURL());
            // The game's resource lookups go through this loader, and the context and record store
            // are set up before the test class first touches the MIDlet bridge.
            MIDletResourceLoader.classLoader = loader;
            MIDletBridge.setThreadMIDletContext(new MIDletContext());
            MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            // Any failure here, such as MainLet missing from the class path, fails the whole test
            // class as an initialization error.
            throw new InitializationError(e);
        }
    }

    private static File dir(Class<?> c) throws Exception {
        // The code source location is the class-path root the class came from, and the loader
        // checks class files relative to it.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static void boot() throws Exception {
        if (emulator != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return screen;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources come from the running MIDlet's class, so they resolve through the
                // loader that defined it.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                requests.addElement(url);
                // Each URL is kept for tests to read, and false is returned.
                return false;
            }
        };
        emulator = new Common(context);
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        // Record stores live in memory, and the device description is read through this runner's
        // class loader.
        emulator.setDevice(DeviceImpl.create(context, MidletRunner.class.getClassLoader(),
                "org/microemu/device/large/device.xml", J2SEDevice.class));
    }
}
