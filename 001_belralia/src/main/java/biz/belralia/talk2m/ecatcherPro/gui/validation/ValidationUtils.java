package biz.belralia.talk2m.ecatcherPro.gui.validation;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.ui.AbstractValidationListener;
import org.netbeans.validation.api.ui.ValidationGroup;

public class ValidationUtils {

  private ValidationUtils() {
  }
  
  /**
   * Set the name of the edit component from the JLabel text (without trailing colon) and make the
   * JLabel label for the edit component.
   */
  public static void setComponentName(JLabel label, JComponent edit) {
    // For example, the label " Name : " gives the component name "Name". An empty result leaves
    // the name unchanged but still links the label.
    String text = label.getText();
    text = text.trim();
    if (text.endsWith(":"))
      text = text.substring(0, text.length() - 1);
    text = text.trim();
    if (!text.isEmpty())
      edit.setName(text);
    label.setLabelFor(edit);
  }

  /**
   * Same as {@link #setComponentName(JLabel, JComponent)}, but the edit component is named
   * defaultName when the label has no text.
   */
  public static void setComponentName(JLabel label, JComponent edit, String defaultName) {
    edit.setName(defaultName);
    setComponentName(label, edit);
  }
  
  /**
   * When there is components disabled by the check box state, adding the listener to the validation group
   * is not sufficient.  The group is revalidated each time the check box state changes.
   */
  public static void addValidationOnCheckBoxChange(ValidationGroup validationGroup, AbstractButton checkBox){

    // This listener never reports a problem. It only gives the check box a way to trigger
    // validation of the whole group.
    class ValidationListener extends AbstractValidationListener<AbstractButton, Boolean> {

      public ValidationListener(AbstractButton comp) {
        super(comp);
      }

      @Override
      protected Boolean getModelObject(AbstractButton comp) {
        return comp .isSelected();
      }

      @Override
      public boolean validate(Problems problems, String compName, Boolean model) {
        return true;
      }

      private void checkBoxStateChanged() {
        // Validating through the group re-runs the other validators, so fields that the box
        // enables or disables are checked again.
        validate();
      }
    }

    final ValidationListener listener = new ValidationListener( checkBox);
    validationGroup.add(listener);

    checkBox.addChangeListener( new ChangeListener(){

      @Override
      public void stateChanged(ChangeEvent e)
      {
        listener.checkBoxStateChanged();
      }
    }); 

  }
}
