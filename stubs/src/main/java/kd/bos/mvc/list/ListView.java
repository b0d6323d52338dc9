/*
 * Stand-in of the host platform's API: the list of an entity. Opening fires beforeCreateListColumns (a column per field), setFilter
 * and beforeCreateListDataProvider; the rows shown come from the data provider. Its toolbar is
 * always listened to; operations act on the selected rows.
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.console.Client;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.AbstractFormView;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ListVisible;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ListView extends AbstractFormView {

    private static final int PAGE_SIZE = 100;

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    private final List<IListColumn> columns = new ArrayList<>();

    private ListDataProvider provider;

    public ListView(Client client, AbstractFormView parent, String entity) {
        super(client, parent, parameter(entity), entity + ".list");
        addListeners("toolbarap");
    }

    private static FormShowParameter parameter(String entity) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(entity);
        return parameter;
    }

    @Override
    public void open() {
        for (DynamicProperty property : ORM.type(getFormId()).getProperties()) {
            if (property.getItemType() == null) {
                columns.add(new Column(property.getName()));
            }
        }
        fire(p -> ((AbstractListPlugin) p).beforeCreateListColumns(new BeforeCreateListColumnsArgs(this, columns)));
        fire(p -> ((AbstractListPlugin) p).setFilter(new SetFilterEvent(this)));
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this, new ListDataProvider());
        fire(p -> ((AbstractListPlugin) p).beforeCreateListDataProvider(args));
        provider = args.getListDataProvider();
        provider.setEntityId(getFormId());
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    @Override
    protected OperationResult execute(FormOperate operate) {
        List<Object> pks = Arrays.asList(selectedRows.getPrimaryKeyValues());
        if (operate instanceof Delete) {
            ORM.delete(getFormId(), pks);
            selectedRows.clear();
        } else if (operate instanceof StatusConvert) {
            for (DynamicObject row : ORM.load(getFormId(), "enable", new QFilter("id", "in", pks).toArray())) {
                row.set("enable", "enable".equals(operate.getOperateKey()));
                ORM.save(row);
            }
        } else {
            return new OperationResult(false, operate.getOperateKey() + " is not an operation of " + getFormId() + "'s list");
        }
        return new OperationResult(true, operate.getOperateKey() + " done on " + pks.size() + " row(s)");
    }

    @Override
    protected boolean isField(String key) {
        return false;
    }

    @Override
    protected List<String> describeData() {
        List<String> hiddenColumns = new ArrayList<>();
        for (IListColumn column : columns) {
            if (column.getVisible() == ListVisible.NOT.getVisible()) {
                hiddenColumns.add(column.getListFieldKey());
            }
        }
        List<String> lines = new ArrayList<>();
        for (DynamicObject row : provider.getData(0, PAGE_SIZE)) {
            lines.add("  " + Client.values(row, hiddenColumns));
        }
        lines.add("  selected: " + Arrays.toString(selectedRows.getPrimaryKeyValues()));
        return lines;
    }

    private static final class Column implements IListColumn {

        private final String fieldKey;

        private int visible = ListVisible.DEFAULT.getVisible();

        private Column(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public String getListFieldKey() {
            return fieldKey;
        }

        @Override
        public int getVisible() {
            return visible;
        }

        @Override
        public void setVisible(int visible) {
            this.visible = visible;
        }
    }
}
