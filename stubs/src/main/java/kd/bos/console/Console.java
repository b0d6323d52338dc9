/*
 * Stand-in of the host platform: the console start. It reads one command a line from standard
 * input and drives the forms of a Client, which prints what they show:
 *   open <formId> [pk]        opens a form from the current view, a new record or the stored one
 *   list <entity>             opens the list of an entity
 *   set <field> [value] [row] sets a field ("quoted" for spaces; no value empties a text, clears others)
 *   newrow <entry>            adds a row to an entry
 *   click <key> | item <key>  clicks a button or a toolbar item
 *   op <key>                  runs an operation that no button or toolbar item is bound to
 *   answer yes|no|ok|cancel   answers the oldest pending confirm
 *   select <pk>...            selects rows of a list
 *   show | rows               shows the current view
 *   close                     closes the current view
 *   sql <statement>           runs SQL on the database
 *   context user|account|path|lang <value>   sets the request context
 *   quit
 */
package kd.bos.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.AbstractFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.list.ListView;

public final class Console {

    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Client client = new Client(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !"quit".equals(line.trim()); line = in.readLine()) {
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            try {
                run(client, words, line.trim());
            } catch (RuntimeException | ParseException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("error: " + e + (cause == e ? "" : " (" + cause.getMessage() + ")"));
            }
        }
    }

    private static void run(Client client, List<String> words, String line) throws ParseException {
        AbstractFormView view = client.current();
        String argument = words.size() > 1 ? words.get(1) : null;
        switch (words.get(0)) {
            case "open":
                client.open(argument, words.size() > 2 ? Long.valueOf(words.get(2)) : null);
                break;
            case "list":
                client.openList(argument).updateView();
                break;
            case "set":
                FormDataModel model = (FormDataModel) view.getModel();
                Object value = parse(model.property(argument), words.size() > 2 ? words.get(2) : null);
                if (words.size() > 3) {
                    model.setValue(argument, value, Integer.parseInt(words.get(3)));
                } else {
                    model.setValue(argument, value);
                }
                break;
            case "newrow":
                System.out.println("row " + view.getModel().createNewEntryRow(argument));
                break;
            case "click":
                view.click(argument);
                break;
            case "item":
                view.itemClick(argument);
                break;
            case "op":
                if (view.isBound(argument)) {
                    System.out.println(argument + " runs only through the button or toolbar item bound to it");
                } else {
                    view.invokeOperation(argument);
                }
                break;
            case "answer":
                if ("yes".equals(argument) || "ok".equals(argument)) {
                    client.answer(MessageBoxResult.Yes);
                } else if ("no".equals(argument) || "cancel".equals(argument)) {
                    client.answer(MessageBoxResult.No);
                } else {
                    System.out.println("answer yes, no, ok or cancel");
                }
                break;
            case "select":
                ((ListView) view).select(words.subList(1, words.size()).stream().map(Long::valueOf).toArray());
                break;
            case "show":
            case "rows":
                view.updateView();
                break;
            case "close":
                if (view.getParentView() == null) {
                    System.out.println("the home page stays open");
                } else {
                    view.close();
                }
                break;
            case "sql":
                sql(line.substring(3).trim());
                break;
            case "context":
                context(argument, words.get(2));
                break;
            default:
                System.out.println("unknown command: " + words.get(0));
        }
    }

    private static Object parse(DynamicProperty field, String text) throws ParseException {
        Class<?> type = field.getPropertyType();
        if (text == null) {
            return type == String.class ? "" : null;
        } else if (type == String.class || field.getRefEntity() != null) {
            return text;
        } else if (type == Boolean.class) {
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        } else if (type == Long.class) {
            return Long.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(text);
        } else if (type == Date.class) {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        }
        return text;
    }

    private static void sql(String statement) {
        if (!statement.toLowerCase().startsWith("select")) {
            System.out.println(DB.update(DBRoute.base, statement) + " row(s)");
            return;
        }
        DB.query(DBRoute.base, statement, null, rs -> {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    values.add(rs.getMetaData().getColumnLabel(i).toLowerCase() + "=" + Client.text(rs.getObject(i)));
                }
                System.out.println("  " + String.join(", ", values));
            }
            return null;
        });
    }

    private static void context(String name, String value) {
        RequestContext context = RequestContext.get();
        switch (name) {
            case "user":
                context.setUserId(value);
                break;
            case "account":
                context.setAccountId(value);
                break;
            case "path":
                context.setClientFullContextPath(value);
                break;
            case "lang":
                context.setLang(new Lang(value));
                break;
            default:
                System.out.println("unknown context: " + name);
        }
    }
}
