/*
 * Stand-in of the host platform's API: the form runtime's view. It holds the form's plug-ins, registered in forms.properties
 * (formId=plug-in classes, <entity>.list=... for a list, <formId>.click.<key>=<operation> for a
 * button and <formId>.item.<key>=<operation> for a toolbar item bound to an operation), its model, show parameter, parent, page cache
 * and the state of its controls, and fires the plug-ins' events. What it shows goes to its Client.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import kd.bos.bill.OperationStatus;
import kd.bos.console.Client;
import kd.bos.db.tx.TX;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractFormView implements IFormView {

    private static final Properties FORMS = new Properties();

    static {
        try (InputStreamReader in = new InputStreamReader(AbstractFormView.class.getResourceAsStream("/forms.properties"),
                StandardCharsets.UTF_8)) {
            FORMS.load(in);
        } catch (IOException e) {
            throw new KDException("forms.properties cannot be read", e);
        }
    }

    protected final Client client;

    protected IDataModel model;

    private final FormShowParameter showParameter;

    private final AbstractFormView parent;

    private final String registryKey;

    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    private final IPageCache pageCache = new IPageCache() {
        private final Map<String, String> cache = new HashMap<>();

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public String get(String key) {
            return cache.get(key);
        }
    };

    private final Map<String, Control> controls = new TreeMap<>();

    private final Set<String> hidden = new TreeSet<>();

    private final Set<String> disabled = new TreeSet<>();

    private final Set<String> listeners = new HashSet<>();

    private Object returnData;

    protected AbstractFormView(Client client, AbstractFormView parent, FormShowParameter showParameter, String registryKey) {
        this.client = client;
        this.parent = parent;
        this.showParameter = showParameter;
        this.registryKey = registryKey;
        for (String name : FORMS.getProperty(registryKey, "").split(",")) {
            if (!name.isBlank()) {
                try {
                    AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                    plugin.setView(this);
                    plugins.add(plugin);
                } catch (ReflectiveOperationException e) {
                    throw new KDException("plug-in " + name + " cannot be created", e);
                }
            }
        }
    }

    /**
     * Opens the view, firing its plug-ins' opening events.
     */
    public abstract void open();

    /**
     * Does an operation that no plug-in cancelled.
     */
    protected abstract OperationResult execute(FormOperate operate);

    /**
     * Lines that show the view's data.
     */
    protected abstract List<String> describeData();

    /**
     * Whether the key names a field of the view's data.
     */
    protected abstract boolean isField(String key);

    public String getFormId() {
        return showParameter.getFormId();
    }

    public OperationStatus getStatus() {
        return showParameter.getStatus();
    }

    public Object getReturnData() {
        return returnData;
    }

    /**
     * Fires an event on the plug-ins of this class, or on every plug-in when the class is null.
     */
    public void fire(Class<?> pluginClass, Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (pluginClass == null || pluginClass == plugin.getClass()) {
                event.accept(plugin);
            }
        }
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        fire(null, event);
    }

    public void addListeners(String... keys) {
        listeners.addAll(Arrays.asList(keys));
    }

    /**
     * A button's click: beforeClick and click when a plug-in listens to it, then its operation.
     */
    public void click(String key) {
        if (isEnabled(key)) {
            Control control = getControl(key);
            if (listeners.contains(key)) {
                BeforeClickEvent before = new BeforeClickEvent(control);
                fire(p -> p.beforeClick(before));
                if (before.isCancel()) {
                    return;
                }
                fire(p -> p.click(new EventObject(control)));
            }
            invokeBoundOperation("click." + key);
        }
    }

    /**
     * A toolbar item's click: beforeItemClick and itemClick when the toolbar is listened to, then
     * its operation.
     */
    public void itemClick(String key) {
        if (isEnabled(key)) {
            if (listeners.contains("toolbarap")) {
                BeforeItemClickEvent before = new BeforeItemClickEvent(this, key);
                fire(p -> p.beforeItemClick(before));
                if (before.isCancel()) {
                    return;
                }
                fire(p -> p.itemClick(new ItemClickEvent(this, key)));
            }
            invokeBoundOperation("item." + key);
        }
    }

    private boolean isEnabled(String key) {
        if (disabled.contains(key)) {
            client.show(this, key + " is disabled");
            return false;
        }
        return true;
    }

    /**
     * Whether a button or toolbar item of this view is bound to the operation, which then runs only
     * through that control's events.
     */
    public boolean isBound(String operateKey) {
        return FORMS.entrySet().stream().anyMatch(e -> operateKey.equals(e.getValue())
                && (e.getKey().toString().startsWith(registryKey + ".click.") || e.getKey().toString().startsWith(registryKey + ".item.")));
    }

    private void invokeBoundOperation(String key) {
        String operateKey = FORMS.getProperty(registryKey + "." + key);
        if (operateKey != null) {
            invokeOperation(operateKey);
        }
    }

    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("[" + getFormId() + "]");
        lines.addAll(describeData());
        controls.forEach((key, control) -> {
            if (control instanceof Label) {
                if (((Label) control).getText() != null) {
                    lines.add("  label " + key + ": " + ((Label) control).getText());
                }
            } else {
                List<String> items = new ArrayList<>();
                for (ComboItem item : ((ComboEdit) control).getComboItems()) {
                    items.add(item.getValue() + "=" + item.getCaption());
                }
                lines.add("  combo " + key + ": " + String.join(" | ", items));
            }
        });
        if (!hidden.isEmpty()) {
            lines.add("  hidden: " + String.join(", ", hidden));
        }
        if (!disabled.isEmpty()) {
            lines.add("  disabled: " + String.join(", ", disabled));
        }
        return lines;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getParentViewNoPlugin() {
        return parent;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public <T> T getService(Class<T> type) {
        IClientViewProxy proxy = (name, param) -> client.show(this, "client action " + name + " " + param);
        return type.cast(proxy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> isField(k) ? new ComboEdit(k) : new Label(k));
    }

    @Override
    public void showTipNotification(String message) {
        client.show(this, "tip: " + message);
    }

    @Override
    public void showTipNotification(String message, Integer duration) {
        // The duration is ignored in this stub, while the platform uses it as the time the tip
        // stays shown.
        showTipNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        client.show(this, "error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        client.show(this, "success: " + message);
    }

    @Override
    public void showSuccessNotification(String message, Integer duration) {
        // The duration is ignored in this stub, while the platform uses it as the time the success
        // notice stays shown.
        showSuccessNotification(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        client.confirm(this, message, options, listener);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        client.open(this, parameter);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            if (enable) {
                disabled.remove(key);
            } else {
                disabled.add(key);
            }
        }
    }

    /**
     * beforeDoOperation; unless cancelled the operation is done and its result shown (unless its
     * option isshowmessage is "false"); then afterDoOperation.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate;
        if ("save".equals(operateKey)) {
            operate = new Save(operateKey);
        } else if ("delete".equals(operateKey)) {
            operate = new Delete(operateKey);
        } else if ("enable".equals(operateKey) || "disable".equals(operateKey)) {
            operate = new StatusConvert(operateKey);
        } else {
            operate = new FormOperate(operateKey);
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return new OperationResult(false, operateKey + " cancelled");
        }
        OperationResult done;
        try {
            done = execute(operate);
        } catch (RuntimeException e) {
            if (TX.connection() != null) {
                TX.markRollback();
            }
            done = new OperationResult(false, operateKey + " failed: " + e.getMessage());
        }
        OperationResult result = done;
        if (!"false".equals(operate.getOption().getVariableValue("isshowmessage"))) {
            client.show(this, (result.isSuccess() ? "success: " : "error: ") + result.getMessage());
        }
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, result)));
        return result;
    }

    @Override
    public void sendFormAction(IFormView view) {
        view.updateView();
    }

    @Override
    public void updateView() {
        client.print(describe());
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        client.close(this);
    }
}
