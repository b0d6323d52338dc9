/*
 * Stand-in of the host platform's client: the views open in it, the current one on top, and the
 * confirms waiting for an answer. It prints, and keeps, each line that a view shows.
 */
package kd.bos.console;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.AbstractFormView;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/**
 * Keeps the open views as a stack whose top is the current view, and the pending confirms as a
 * queue answered oldest first. A view is pushed before its open() runs, so it is already current
 * while it opens, and it is removed again if opening throws. Closing fires beforeClosed, drops the
 * view and passes its return data to the parent's plug-ins of the close callback's class. Each
 * shown line is printed and also kept, in order.
 */
public class Client {

    private final PrintStream out;

    private final List<String> shown = new ArrayList<>();

    private final Deque<AbstractFormView> views = new ArrayDeque<>();

    private final Deque<Confirm> confirms = new ArrayDeque<>();

    private record Confirm(AbstractFormView view, ConfirmCallBackListener listener) {
    }

    /**
     * A client with its home page open.
     */
    public Client(PrintStream out) {
        this.out = out;
        open((AbstractFormView) null, parameter("home", null));
    }

    public AbstractFormView current() {
        return views.element();
    }

    public List<String> getShown() {
        return shown;
    }

    /**
     * Opens a form from the current view: a new record, or the record with this primary key.
     */
    public FormView open(String formId, Object pk) {
        return open(current(), parameter(formId, pk));
    }

    public FormView open(AbstractFormView parent, FormShowParameter parameter) {
        return (FormView) openView(new FormView(this, parent, parameter));
    }

    public ListView openList(String entity) {
        return (ListView) openView(new ListView(this, current(), entity));
    }

    private AbstractFormView openView(AbstractFormView view) {
        views.push(view);
        try {
            view.open();
        } catch (RuntimeException e) {
            views.remove(view);
            throw e;
        }
        if (view.getParentView() != null) {
            FormShowParameter parameter = view.getFormShowParameter();
            show((AbstractFormView) view.getParentView(), "shows " + view.getFormId()
                    + (parameter.getOpenStyle().getShowType() == null ? "" : " (" + parameter.getOpenStyle().getShowType() + ")")
                    + (parameter.getCustomParams().isEmpty() ? "" : " " + parameter.getCustomParams()));
        }
        return view;
    }

    private static FormShowParameter parameter(String formId, Object pk) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        return parameter;
    }

    /**
     * Closes a view; the parent's plug-ins of the close callback's class get the data it returned.
     */
    public void close(AbstractFormView view) {
        BeforeClosedEvent before = new BeforeClosedEvent(view);
        view.fire(p -> p.beforeClosed(before));
        if (before.isCheckDataChange() && view.getModel() != null && view.getModel().isDataChanged()) {
            show(view, "tip: closed without saving the changes");
        }
        views.remove(view);
        show(view, "closed");
        CloseCallBack callBack = view.getFormShowParameter().getCloseCallBack();
        AbstractFormView parent = (AbstractFormView) view.getParentView();
        if (callBack != null && parent != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(parent, callBack.getActionId(), view.getReturnData());
            parent.fire(callBack.getPlugin().getClass(), p -> p.closedCallBack(event));
        }
    }

    public void confirm(AbstractFormView view, String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(view, listener));
        show(view, "confirm " + options + ": " + message);
    }

    /**
     * Answers the oldest pending confirm: its view's plug-ins get it, only those of the listener's
     * plug-in class when the listener names one.
     */
    public void answer(MessageBoxResult result) {
        Confirm confirm = confirms.poll();
        if (confirm == null) {
            throw new IllegalStateException("no confirm is waiting for an answer");
        }
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(confirm.view(), confirm.listener().getCallBackId(), result);
        Class<?> pluginClass = confirm.listener().getPlugin() == null ? null : confirm.listener().getPlugin().getClass();
        confirm.view().fire(pluginClass, p -> p.confirmCallBack(event));
    }

    public void show(AbstractFormView view, String text) {
        print(List.of("[" + view.getFormId() + "] " + text));
    }

    public void print(List<String> lines) {
        for (String line : lines) {
            shown.add(line);
            out.println(line);
        }
    }

    /**
     * A value as the console shows it; a referenced object by its id, number and name.
     */
    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            StringBuilder text = new StringBuilder(String.valueOf(object.getPkValue()));
            for (String name : new String[]{"number", "name"}) {
                if (object.getDynamicObjectType().getProperty(name) != null) {
                    text.append(' ').append(object.get(name));
                }
            }
            return text.toString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /**
     * A row's fields, but for the skipped ones and entries, as name=value.
     */
    public static String values(DynamicObject row, Collection<String> skipped) {
        List<String> values = new ArrayList<>();
        for (DynamicProperty property : row.getDynamicObjectType().getProperties()) {
            if (property.getItemType() == null && !skipped.contains(property.getName())) {
                values.add(property.getName() + "=" + text(row.get(property.getName())));
            }
        }
        return String.join(", ", values);
    }
}
