/*
 * Button action labelled with the translated Cancel text. It reports a cancelled end to the
 * controller first, then disposes the controller's dialog.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to cancel the wizard and end it.
 */
public class WizardCancelAction extends AbstractAction
{
  private final IWizardController wizard;

  public WizardCancelAction(final IWizardController wizard)
  {
    super(wizard.getResourceFacade().translate("CommonText.Cancel"));
    this.wizard = wizard;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    wizard.onEnd(true);
    wizard.getWizardDialog().dispose();
  }
}
