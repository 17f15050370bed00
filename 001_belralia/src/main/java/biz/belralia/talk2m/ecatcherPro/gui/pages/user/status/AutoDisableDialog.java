/*
 * Dialog where the operator picks one of the supplied auto-disable durations and sees the exact
 * date it leads to. The combo box lists the given AutoDisableDateTime entries by their duration
 * text, and each selection change rewrites the date label below it. On OK the chosen entry's date
 * goes to the user model's enableUserUntil inside refreshModelWithDialog. The dialog disposes
 * itself once that completes, and failures go to ErrorManager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTime;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.awt.Frame;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoDisableDialog extends OkCancelAbstractDialog {

    private static final Logger logger = LogManager.getLogger(AutoDisableDialog.class);

    private IController controller;
    private UserData userInfo;
    /**
     * Choices handed over by the caller, in the order the combo box lists them.
     */
    private List<AutoDisableDateTime> autoDisableDateTimeList;

    private JLabel disableInLbl;
    private JLabel fromNowLbl;
    private JLabel deactivationDateLbl;
    private JComboBox<AutoDisableDateTime> durationCombo;

    public AutoDisableDialog(Frame parentFrame, List<AutoDisableDateTime> autoDisableDateTimeList, IController controller, UserData userInfo) {
        super(parentFrame, true);
        this.controller = controller;
        this.userInfo = userInfo;
        this.autoDisableDateTimeList = autoDisableDateTimeList;

        // The title says change when the user already has a date, and set otherwise.
        if(userInfo.getAutoDisableDate()!=null){
            this.setTitle(Messages.getString("UserDetail.AutoDisable.ChangeDate.Dialog.Title"));
        }else{
            this.setTitle(Messages.getString("UserDetail.AutoDisable.SetDate.Dialog.Title"));
        }
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {

        disableInLbl = new JLabel(Messages.getString("UserDetail.AutoDisable.SetDate.Dialog.DisableUserIn"));
        fromNowLbl = new JLabel(Messages.getString("UserDetail.AutoDisable.SetDate.Dialog.FromNow"));

        deactivationDateLbl = new JLabel();

        // The combo box gets a copy of the entries as an array, so later changes to the list do
        // not reach it.
        durationCombo = new JComboBox<AutoDisableDateTime>(autoDisableDateTimeList.toArray(new AutoDisableDateTime[autoDisableDateTimeList.size()]));
        durationCombo.setRenderer(new DefaultListCellRenderer(){
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Entries are shown by their duration text rather than toString. A null value, as
                // for an empty selection, renders as an empty string.
                String text = value != null ? ((AutoDisableDateTime) value).getDuration() : "";
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });

        // Swing sends one item event for the deselected entry and then one for the selected entry.
        // The label may be written twice, but it ends on the new choice.
        durationCombo.addItemListener(e->{
           Object item = e.getItem();
           if(item instanceof AutoDisableDateTime) {
               updateAutoDisableDateLabel((AutoDisableDateTime) item);
           }
        });

        // This fills the label for the initial selection, which no event reports. With an empty
        // list the index is -1, getItemAt gives null, and the label stays blank.
        AutoDisableDateTime autoDisableDateTime = durationCombo.getItemAt(durationCombo.getSelectedIndex());
        if(autoDisableDateTime!=null){
            updateAutoDisableDateLabel(autoDisableDateTime);
        }


        AutoDisableDateLayout layout = new AutoDisableDateLayout(centerPanel);
        centerPanel.setLayout(layout);
        setResizable(false);
    }

    /**
     * The date is formatted in the application time zone, using the same message key that the
     * status section uses for its date line.
     */
    private void updateAutoDisableDateLabel(AutoDisableDateTime autoDisableDateTime) {
        Date futureAutoDisableDate = autoDisableDateTime.getAutoDisableDate();
        deactivationDateLbl.setText(Messages.
                getFormatedMessage("UserDetail.AutoDisable.SetDate.Dialog.UserWillBeDisabledOn",
                        DateUtils.formatDateTimeShort(futureAutoDisableDate,Controller.getTimeZone())));
    }

    @Override
    protected void onOK() {
        controller.refreshModelWithDialog(model->{
            AutoDisableDateTime item = durationCombo.getItemAt(durationCombo.getSelectedIndex());
            // The entry's precomputed date, not its duration text, is passed to enableUserUntil
            // for this user.
            Date autoDisableDate = item.getAutoDisableDate();
            model.getUserModel().enableUserUntil(userInfo.getId(), autoDisableDate);
        }, (args, e) -> {
            // dispose is queued on the Swing event thread because this callback may run on another
            // thread.
            SwingUtilities.invokeLater(this::dispose);
        }, throwable -> ErrorManager.handle(controller.getMainFrame(), logger, throwable));
    }

    /**
     * Lays out two rows: the sentence "disable in [combo] from now" and, below it, the resulting
     * date. The combo box is pinned to its preferred size, each row shares a baseline, and
     * setHonorsVisibility(false) keeps space for hidden components.
     */
    private class AutoDisableDateLayout extends GroupLayout
    {
        public AutoDisableDateLayout(JPanel centerPanel) {
            super(centerPanel);
            setAutoCreateContainerGaps(true);
            setAutoCreateGaps(true);
            setHonorsVisibility(false);

            setHorizontalGroup(
                    createParallelGroup(Alignment.LEADING, false)
                            .addGroup(createSequentialGroup()
                                    .addComponent(disableInLbl)
                                    .addComponent(durationCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(fromNowLbl)
                            )
                            .addComponent(deactivationDateLbl)
            );

            setVerticalGroup(createSequentialGroup()
                    .addGroup(
                            createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                                    .addComponent(disableInLbl)
                                    .addComponent(durationCombo)
                                    .addComponent(fromNowLbl)
                    )
                    .addGroup(
                            createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                                    .addComponent(deactivationDateLbl)
                    )
            );
        }
    }

}
