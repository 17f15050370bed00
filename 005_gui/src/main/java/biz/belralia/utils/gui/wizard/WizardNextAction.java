/*
 * Button action labelled with the translated Next text that asks the controller to advance;
 * WizardController passes this on to its dialog.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to move to the next wizard page.
 */
public class WizardNextAction extends AbstractAction
{
  private final IWizardController wizard;

  public WizardNextAction(final IWizardController wizard)
  {
    super(wizard.getResourceFacade().translate("CommonText.Next"));
    this.wizard = wizard;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent evt)
  {
    wizard.gotoNext();
  }
}
