/*
 * Button action labelled with the translated Previous text that asks the controller to go back.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WizardPreviousAction extends AbstractAction
{
  private final IWizardController wizard;

  public WizardPreviousAction(final IWizardController wizard)
  {
    super(wizard.getResourceFacade().translate("WizardDialog.Previous"));
    this.wizard = wizard;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent evt)
  {
    wizard.gotoPrevious();
  }
}
