/*
 * A wizard page that offers three large icon buttons for wired, wireless and cellular connections.
 * Clicking one jumps straight to that connection's setup page through the controller, instead of
 * going through Next. The constructor builds everything once. setupComponentsAndPanel gives all
 * three buttons one shared square size, puts them in a one-row grid and then installs an inner
 * GridBagLayout that reads the same component fields. Each time the page is shown, the breadcrumb
 * home becomes the active crumb. Previous and Cancel actions appear only when the controller
 * reports Ewon settings displayed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardCancelAction;
import biz.belralia.utils.gui.wizard.WizardPreviousAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardCreateSetupConnectionChoices extends WizardCreateSetupEwonPage implements WizardCreateSetupEwon
{
    public static final String PAGE_NAME = "SetupConnectionChoices";

    private JPanel					topLevel;

    private final JLabel			welcomeText			= new JLabel(Messages
	    .getString("EwonEasySetupConnection.welcome"));

    private final JComponent		wiredNetwork		= new ConnectionTypeButton(Messages
	    .getString("EwonEasySetupConnection.wiredNetwork"), ImageLoader.getIconImage(Icons
	    .getFile("ethernetconnection")), "SetupEthernetConnection");
    private final JComponent		wirelessConnection	= new ConnectionTypeButton(Messages
	    .getString("EwonEasySetupConnection.wirelessConnection"), ImageLoader.getIconImage(Icons
	    .getFile("wificonnection")), "SetupWirelessConnection");
    private final JComponent		cellularConnection	= new ConnectionTypeButton(Messages
	    .getString("EwonEasySetupConnection.cellularConnection"), ImageLoader.getIconImage(Icons
	    .getFile("cellularconnection")), "SetupCellularConnection");

    /**
     * These glue fields are added to the panel and are also keyed in the layout's constraints, so
     * the layout must receive these exact instances.
     */
    private final Component			topFill				= Box.createVerticalGlue();
    private final Component			bottomFill			= Box.createVerticalGlue();
    private final Component			leftFill			= Box.createHorizontalGlue();
    private final Component			rightFill			= Box.createHorizontalGlue();
    private JPanel					buttonsPanel;

    public WizardCreateSetupConnectionChoices(WizardCreateSetupEwonController controller)
    {
	super(WizardCreateSetupConnectionChoices.PAGE_NAME, Messages
		.getString("EwonEasySetupConnection.connectionChoiceTitle"), controller);
	setupComponentsAndPanel();
    }

    /**
     * Left empty because this page adds no parameters; it only decides which setup page comes
     * next.
     */
    @Override
    public void fillConfiguration(ConfigurationComCfgParams cfg)
    {
    }

    @Override
    public void onPageShow()
    {
	super.onPageShow();
	// Runs after the superclass handling on every show, so the home crumb is reactivated even when
	// returning from a later page.
	getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbHome());
    }

    @Override
    public void setValidationPanel(ValidationPanel validationPanel)
    {
    }

    /**
     * large JButtons with icon and label
     */
    private class ConnectionTypeButton extends JButton
    {
	/**
	 * The page argument is the name handed to the controller's gotoPage on click, so wiredNetwork
	 * opens "SetupEthernetConnection".
	 */
	public ConnectionTypeButton(String label, Icon icon, String page)
	{
	    super(label, icon);
	    setBorder(BorderFactory.createCompoundBorder(
		    BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray),
		    BorderFactory.createEmptyBorder(10, 10, 10, 10)));
	    // The button is not opaque, not focusable and has no content area fill, so only the gray
	    // one-pixel outline, the icon and the label centered below it are drawn.
	    setOpaque(false);
	    setFocusable(false);
	    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    setVerticalTextPosition(SwingConstants.BOTTOM);
	    setHorizontalTextPosition(SwingConstants.CENTER);
	    setHorizontalAlignment(SwingConstants.CENTER);
	    setVerticalAlignment(SwingConstants.CENTER);
	    setContentAreaFilled(false);
	    CustomLookAndFeel.setLargeClass(this);
	    addActionListener(e -> WizardCreateSetupConnectionChoices.this.getController().gotoPage(page));
	}
    }

    /**
     * Build panel
     */
    private void setupComponentsAndPanel()
    {
	// ------------------------------------------------------
	// dimension of buttons
	int size = 0;

	List<JComponent> buttons = Arrays.asList(wiredNetwork, wirelessConnection,
		cellularConnection);
	// Takes the largest width or height among the three preferred sizes as the side of a square.
	// For example, 120x90, 100x140 and 110x100 give 140, so every button becomes 140x140. This
	// must run before the second loop overwrites the preferred sizes.
	for (JComponent button : buttons)
	{
	    Dimension preferredSize = button.getPreferredSize();
	    size = Math.max(size, preferredSize.width);
	    size = Math.max(size, preferredSize.height);
	}

	for (JComponent button : buttons)
	{
	    button.setMinimumSize(new Dimension(size, size));
	    button.setPreferredSize(new Dimension(size, size));
	}

	// ------------------------------------------------------
	// buttons
	buttonsPanel = new JPanel(new GridLayout(1, 3, 30, 0));
	// GridLayout gives the three cells equal size with a 30-pixel horizontal gap, in this add
	// order.
	buttonsPanel.add(wiredNetwork);
	buttonsPanel.add(wirelessConnection);
	buttonsPanel.add(cellularConnection);

	// ------------------------------------------------------
	// panel
	topLevel = new JPanel();
	topLevel.setFocusable(false);
	topLevel.setOpaque(false);
	topLevel.add(Box.createVerticalGlue());
	topLevel.add(welcomeText);
	topLevel.add(buttonsPanel);
	topLevel.add(topFill);
	topLevel.add(bottomFill);
	topLevel.add(leftFill);
	topLevel.add(rightFill);

	// The layout's constructor stores constraints for the field components, so the fields must
	// already be set, as they are when used from the constructor.
	topLevel.setLayout(new WizardCreateSetupEwonLayout());
    }

    /**
     * Panel Layout
     */
    public class WizardCreateSetupEwonLayout extends GridBagLayout implements LayoutManager
    {
	/**
	 * Column 1 holds the content, and the glue in columns 0 and 2 splits spare width .5 to .5,
	 * which keeps the buttons centered. Spare height splits .3 above to 1 below, so about 23% of
	 * it (0.3/1.3) goes above the welcome text.
	 */
	public WizardCreateSetupEwonLayout()
	{
	    int row = 0;

	    setConstraints(topFill, new GBC(0, row).setWeight(0d, .3));
	    row++;

	    setConstraints(welcomeText, new GBC(1, row) //
		    .setInsets(0, 0, 30, 0));
	    row++;

	    setConstraints(leftFill, new GBC(0, row) //
		    .setWeight(.5, 0));
	    setConstraints(buttonsPanel, new GBC(1, row) //
		    .setInsets(0, 30, 0, 30) //
		    .setFill(GridBagConstraints.BOTH));
	    setConstraints(rightFill, new GBC(2, row) //
		    .setWeight(.5, 0));
	    row++;

	    setConstraints(bottomFill, new GBC(0, row) //
		    .setWeight(0, 1));
	}
    }

    @Override
    public boolean gotoNext()
    {
	// Navigation happens through the connection buttons, so this page never blocks Next or
	// Previous.
	return true;
    }

    @Override
    public boolean gotoPrevious()
    {
	return true;
    }

    @Override
    public List<Action> getButtonActions()
    {
	// Without Ewon settings displayed, the page shows no wizard buttons at all.
	if (getController().isEwonSettingsDisplayed())
	{
	    return Arrays.asList(new WizardPreviousAction(getController()),
		    new WizardCancelAction(getController()));
	}
	return Collections.emptyList();
    }

    @Override
    public Component getTopLevelComponent()
    {
	return topLevel;
    }

    @Override
    public String getHelpId()
    {
	// Returns null because this page has no help topic.
	return null;
    }
}
