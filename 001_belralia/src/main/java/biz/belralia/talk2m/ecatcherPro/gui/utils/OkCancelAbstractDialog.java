/*
 * Turns the generic action/cancel dialog into an OK/Cancel dialog: every constructor forwards its
 * arguments to the matching parent constructor and then labels the action button with the
 * localized "CommonText.OK" text. When the parent reports the action through onAction, the dialog
 * records that OK was chosen and hands control to the subclass's onOK. Callers read isOK after the
 * dialog closes to tell an OK from any other outcome, since the flag starts false and is only set
 * on the action path.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

public abstract class OkCancelAbstractDialog extends ActionCancelAbstractDialog {



    /**
     * Stays false unless onAction runs; it is private and nothing here resets it, so a dialog
     * reused after one OK still reports true.
     */
    private boolean isOK = false;

    public boolean isOK() {
        return isOK;
    }


    /**
     * The no-argument form relies on the parent's no-argument constructor, then relabels the
     * action button like the other constructors.
     */
    public OkCancelAbstractDialog() {
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    /**
     * Creates a new instance of OkCancelAbstractDialog
     */
    public OkCancelAbstractDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Dialog parent, String title, boolean modal, GraphicsConfiguration gc) {
        super(parent, title, modal, gc);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Dialog parent, String title) {
        super(parent, title);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Dialog parent) {
        super(parent);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Frame parent, String title, boolean modal, GraphicsConfiguration gc) {
        super(parent, title, modal, gc);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Frame parent, String title) {
        super(parent, title);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Frame parent) {
        super(parent);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Window owner, String title) {
        super(owner, title);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    public OkCancelAbstractDialog(Window owner) {
        super(owner);
        setActionButtonName(Messages.getString("CommonText.OK"));
    }

    /**
     * Subclasses put their confirm logic here; it is called only from onAction.
     */
    protected abstract void onOK();
 
    /**
     * Sets the flag before calling onOK, so the subclass's handler can already see isOK() as true.
     */
    @Override
    protected void onAction() {
        isOK = true;
        onOK();
    }

}
