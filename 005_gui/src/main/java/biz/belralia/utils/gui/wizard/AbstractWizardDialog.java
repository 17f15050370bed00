/*
 * Base dialog type that wizard controllers hold and hand to actions; it only passes the owner and
 * the modality on to JDialog and leaves the IWizardDialog navigation methods to subclasses.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

public abstract class AbstractWizardDialog extends JDialog implements IWizardDialog
{

  public AbstractWizardDialog(final Frame parent, final boolean modal)
  {
    super(parent, modal);
  }

  public AbstractWizardDialog(final JDialog parent, final boolean modal)
  {
    super(parent, modal);
  }

  public AbstractWizardDialog(final Window parent, final Dialog.ModalityType applicationModal)
  {
    super(parent, applicationModal);
  }

  public AbstractWizardDialog(final JDialog parent, final Dialog.ModalityType applicationModal)
  {
    super(parent, applicationModal);
  }
}
