/*
 * Shows a read-only summary of a password policy as a column of selectable labels: a heading, the
 * minimum length, the character rules, expiry and password history. Both constructors create the
 * same labels and call placeComponents. That method adds the labels and installs an inner
 * GridBagLayout that reads those label fields. The constructor that takes a policy then calls
 * update, which callers can also invoke later to refresh the texts and hide the rules the policy
 * does not require.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PasswordDescriptionPanel extends JPanel {
	protected JSelectableLabel passwordHeading;	
	protected JSelectableLabel minChar;
	protected JSelectableLabel oneLetter;
	protected JSelectableLabel oneDigit;
	protected JSelectableLabel oneSpecialChar;
	protected JSelectableLabel oneSpecialCharOrDigit;
	protected JSelectableLabel expires;
	protected JSelectableLabel successivePassword;
	private JPanel filler;
	
	public PasswordDescriptionPanel(){
		super();
		 passwordHeading = new JSelectableLabel(Messages.getString("AccountDetail.password.header")); //$NON-NLS-1$
		 minChar = new JSelectableLabel();
		 oneLetter = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneLetter")); //$NON-NLS-1$
		 oneDigit = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneDigit")); //$NON-NLS-1$
		 oneSpecialChar = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneSpecial")); //$NON-NLS-1$
		 oneSpecialCharOrDigit = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneSpecialCharOrDigit")); //$NON-NLS-1$
		 expires = new JSelectableLabel();
		 successivePassword = new JSelectableLabel();
		 filler = new JPanel();
		// This call must follow the field setup, because the layout built inside it attaches
		// constraints to each field as it stands at that moment.
		placeComponents();
	}

	public PasswordDescriptionPanel(PasswordPolicyInfo info) {
		super();
		 passwordHeading = new JSelectableLabel(Messages.getString("AccountDetail.password.header")); //$NON-NLS-1$
		 minChar = new JSelectableLabel();
		 oneLetter = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneLetter")); //$NON-NLS-1$
		 oneDigit = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneDigit")); //$NON-NLS-1$
		 oneSpecialChar = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneSpecial")); //$NON-NLS-1$
		 oneSpecialCharOrDigit = new JSelectableLabel(Messages.getString("AccountDetail.password.atLeastOneSpecialCharOrDigit")); //$NON-NLS-1$
		 expires = new JSelectableLabel();
		 successivePassword = new JSelectableLabel();
		 filler = new JPanel();
		placeComponents();
		update(info);
	}

	private void placeComponents() {
		add(passwordHeading);
		add(minChar);
		add(oneLetter);
		add(oneDigit);
		add(oneSpecialChar);
		add(oneSpecialCharOrDigit);
		add(expires);
		add(successivePassword);
		add(filler);
		
		setLayout(new PasswordPolicyPanelLayout());

	}

	/**
	 * Labels for rules that are off are hidden rather than removed, and GridBagLayout skips
	 * invisible components, so their rows close up. The four rule flags are unboxed here, so they
	 * must be non-null.
	 */
	public void update(PasswordPolicyInfo info) {
		minChar.setText(Messages.getFormatedMessage("AccountDetail.password.minCharDesc", info.getMinCharacter())); //$NON-NLS-1$
		oneLetter.setVisible((info.getAtLeastOneLetter()));
		oneDigit.setVisible((info.getAtLeastOneDigit()));
		oneSpecialChar.setVisible((info.getAtLeastOneSpecialChar()));
		oneSpecialCharOrDigit.setVisible((info.getAtLeastOneNonLetter()));
		// Expiry shows only for a non-null value above zero. A value of 90 shows the formatted
		// expiry message with 90, while null or 0 hides the label and leaves its earlier text
		// untouched.
		expires.setVisible(info.getExpiration() != null  && info.getExpiration()>  0 );
		if(expires.isVisible()){
			expires.setText(Messages.getFormatedMessage("AccountDetail.password.expires", info.getExpiration())); //$NON-NLS-1$	
		}
		// History follows the same pattern: 3 shows the successive-password message with 3, and 0
		// hides it.
		successivePassword.setVisible((info.getPasswordHistory()>0));
		if(successivePassword.isVisible()){
			successivePassword.setText(Messages.getFormatedMessage("CommonText.Password.Successive", info.getPasswordHistory())); //$NON-NLS-1$	
		}
		
		
	}

	 /**
	  * This is an inner class so its constructor can reach the outer panel's labels; it must be
	  * created only after those labels are initialised.
	  */
	 public class PasswordPolicyPanelLayout extends GridBagLayout implements LayoutManager {

		public PasswordPolicyPanelLayout() {
			
			// tabSize is the left inset in pixels that indents every rule line under the heading.
			int tabSize=20;
			int row = 0;
			setConstraints(passwordHeading, new GBC(0, row++).setAnchor(GridBagConstraints.FIRST_LINE_END).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			// One constraints object is reused for rows 1 to 7. GridBagLayout.setConstraints
			// stores a copy, so changing gridy afterwards does not move labels that were already
			// placed.
			GBC gbc=new GBC(0, row).setAnchor(GridBagConstraints.FIRST_LINE_END).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, tabSize, 0, 0);
			gbc.gridy=row++;
			setConstraints(minChar, gbc);
			gbc.gridy=row++;
			setConstraints(oneLetter, gbc);
			gbc.gridy=row++;
			setConstraints(oneDigit, gbc);
			gbc.gridy=row++;
			setConstraints(oneSpecialChar, gbc);
			gbc.gridy=row++;
			setConstraints(oneSpecialCharOrDigit, gbc);
			gbc.gridy=row++;
			setConstraints(expires, gbc);
			gbc.gridy=row++;
			setConstraints(successivePassword, gbc);
			gbc.gridy=row++;
			gbc=new GBC(0, row++).setAnchor(GridBagConstraints.FIRST_LINE_END).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0); 
			// The filler takes row 9 with all the vertical weight, so spare height collects below
			// the labels and keeps them pinned to the top.
			setConstraints(filler, new GBC(0, row).setFill(GridBagConstraints.VERTICAL).setWeight(0.0, 1.0));
		}
	}

}
