/*
 * Stand-in of the host platform's API: a form or list as its plug-ins see it.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IFormView getParentView();

    IFormView getParentViewNoPlugin();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    <T extends Control> T getControl(String key);

    void showTipNotification(String message);

    void showTipNotification(String message, Integer duration);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, Integer duration);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void updateView();

    void returnDataToParent(Object data);

    void close();
}
