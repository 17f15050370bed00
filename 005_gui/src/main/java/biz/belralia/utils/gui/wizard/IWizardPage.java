/*
 * One step of a wizard: a named component with a hook for when it is shown, guards on leaving
 * forward or back, and extra button actions.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;

public interface IWizardPage
{
  public String getPageName();

  public boolean gotoNext();

  public boolean gotoPrevious();

  public Component getComponent();

  public void onPageShow();

  public List<Action> getButtonActions();

  public String getHelpId();

  public boolean isNextActionEnabled();
}
