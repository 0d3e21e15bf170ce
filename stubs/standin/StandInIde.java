/*
 * Stand-in for the host IDE (Android Studio / the IntelliJ Platform), which no reachable registry
 * serves. It does the host's part only: opens a project folder, reads the plug-in's
 * META-INF/plugin.xml and creates what it registers: the application components with their saved
 * state, the Tools menu actions and the tool windows.
 */
package standin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.xmlb.annotations.Attribute;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInIde {
    /**
     * Saves each component's state; run when the IDE exits.
     */
    private static final List<Runnable> onExit = new ArrayList<>();

    /**
     * Starts the IDE on the project folder given; closing its window exits.
     */
    public static void main(String[] args) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(StandInIde::saveState));
        SwingUtilities.invokeAndWait(() -> open(new File(args[0])).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
    }

    /**
     * Opens the main window on the project folder, with what the plug-in registers.
     */
    public static JFrame open(File folder) {
        Project project = new Project(folder);
        Element plugin = pluginXml();
        onExit.clear();
        // Every implementation-class in plugin.xml starts here as an application component,
        // whichever section holds it, unlike the IDE.
        for (Element component : elements(plugin, "implementation-class")) {
            startComponent(create(component.getTextContent().trim()));
        }
        JFrame window = new JFrame(project.getName() + " - " + project.getBasePath());
        JMenu tools = new JMenu("Tools");
        // Every action joins the Tools menu, whatever group plugin.xml names, unlike the IDE.
        for (Element registered : elements(plugin, "action")) {
            AnAction action = (AnAction) create(registered.getAttribute("class"));
            JMenuItem item = new JMenuItem(registered.getAttribute("text"), icon(registered.getAttribute("icon")));
            item.addActionListener(e -> action.actionPerformed(new AnActionEvent(project)));
            tools.add(item);
        }
        window.setJMenuBar(new JMenuBar());
        window.getJMenuBar().add(tools);
        JToolBar stripe = new JToolBar(JToolBar.VERTICAL);
        JPanel toolWindows = new JPanel(new GridLayout(1, 0));
        for (Element registered : elements(plugin, "toolWindow")) {
            ToolWindowFactory factory = (ToolWindowFactory) create(registered.getAttribute("factoryClass"));
            JPanel pane = new JPanel(new BorderLayout());
            JToggleButton button = new JToggleButton(registered.getAttribute("id"), icon(registered.getAttribute("icon")));
            button.addActionListener(e -> {
                if (pane.getComponentCount() == 0) {
                    factory.createToolWindowContent(project, new ToolWindow(new ContentManager(pane)));
                }
                pane.setVisible(button.isSelected());
                window.validate();
            });
            pane.setVisible(false);
            stripe.add(button);
            toolWindows.add(pane);
        }
        window.add(stripe, BorderLayout.EAST);
        window.add(toolWindows, BorderLayout.CENTER);
        window.setSize(900, 600);
        window.setVisible(true);
        return window;
    }

    /**
     * Saves the state of the components started by the last open, as the IDE does at exit.
     */
    public static void saveState() {
        onExit.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private static void startComponent(Object component) {
        ApplicationManager.getApplication().registerComponent(component);
        if (component instanceof PersistentStateComponent) {
            PersistentStateComponent<Object> persistent = (PersistentStateComponent<Object>) component;
            String name = component.getClass().getAnnotation(State.class).storages()[0].file();
            // The file sits straight in the config folder; the IDE keeps such files in an options
            // subfolder.
            File file = new File(System.getProperty("idea.config.path", System.getProperty("user.home") + "/.standin-ide"), name);
            if (file.isFile()) {
                Object state = create(persistent.getState().getClass().getName());
                readState(state, file);
                persistent.loadState(state);
            }
            // State is saved only at exit here; the IDE also saves while running.
            onExit.add(() -> writeState(persistent.getState(), file));
        }
        if (component instanceof ApplicationComponent) {
            ((ApplicationComponent) component).initComponent();
        }
    }

    /**
     * Writes the bean's properties (getter and setter) and its @Attribute fields.
     */
    private static void writeState(Object bean, File file) {
        Properties saved = new Properties();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
                // Only properties with a setter, and @Attribute fields, are written; the IDE's
                // serializer also writes public fields.
                Object value = property.getWriteMethod() == null ? null : property.getReadMethod().invoke(bean);
                if (value != null) {
                    saved.setProperty(property.getName(), value.toString());
                }
            }
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Attribute.class)) {
                    field.setAccessible(true);
                    saved.setProperty(field.getName(), String.valueOf(field.get(bean)));
                }
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // A Properties XML file, not the IDE's component XML format.
                saved.storeToXML(out, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readState(Object bean, File file) {
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            saved.loadFromXML(in);
            for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
                String value = saved.getProperty(property.getName());
                if (value != null && property.getWriteMethod() != null) {
                    property.getWriteMethod().invoke(bean, valueOf(value, property.getPropertyType()));
                }
            }
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Attribute.class) && saved.getProperty(field.getName()) != null) {
                    field.setAccessible(true);
                    field.set(bean, valueOf(saved.getProperty(field.getName()), field.getType()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object valueOf(String value, Class<?> type) {
        // Only boolean, int and String are converted; any other type makes the setter call throw,
        // while the IDE converts more types.
        return type == boolean.class ? Boolean.valueOf(value) : type == int.class ? Integer.valueOf(value) : value;
    }

    /**
     * The plug-in's META-INF/plugin.xml on the classpath.
     */
    public static Element pluginXml() {
        try (InputStream in = StandInIde.class.getResourceAsStream("/META-INF/plugin.xml")) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(Element parent, String tag) {
        return elements(parent, tag).get(0).getTextContent().trim();
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An icon named as "package.Class.FIELD".
     */
    private static Icon icon(String reference) {
        // Only a Class.FIELD reference works; an icon path, which plugin.xml may also give the
        // IDE, throws here.
        int dot = reference.lastIndexOf('.');
        try {
            return (Icon) Class.forName(reference.substring(0, dot)).getField(reference.substring(dot + 1)).get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
