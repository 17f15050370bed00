/*
 * Shows a caption and a percentage taken from its model, and stays hidden unless the model asks to
 * be displayed. The value is colored red at or over 100 percent and orange above the warning
 * level. Clicks anywhere on the panel are forwarded to the listener given to the constructor.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils.consumption;

import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.lang3.ObjectUtils;

public class ConsumptionProgressLabel extends ConsumptionDisplayComponent {


	private Color warningColor;

	private Color errorColor;

	private JLabel valueLabel;



	public ConsumptionProgressLabel(String labelText, final ActionListener mouseClickedListener) {
		super();
		setOpaque(false);
		// valueLabel is still null here. This is harmless because a fresh model has the display
		// flag off, so the update only hides the panel.
		setConsumptionModel(new ConsumptionProgressModel());

		// The colors come from look-and-feel keys, with orange and red used when a key is not
		// defined.
		warningColor = ObjectUtils.defaultIfNull(UIManager.getColor("ConsumptionProgress.warningColor"), Color.orange); //$NON-NLS-1$
		errorColor = ObjectUtils.defaultIfNull(UIManager.getColor("ConsumptionProgress.errorColor"), Color.red); //$NON-NLS-1$

		setLayout(new GridBagLayout());
		JLabel label = new JLabel(labelText);
		add(label, new GBC(0, 0).setInsets(0, 4, 0, 2));

		valueLabel = new JLabel();
		add(valueLabel, new GBC(1, 0).setInsets(0, 4, 0, 4).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0));
		valueLabel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The listener receives this panel as source, id 1 and the command text clicked.
				mouseClickedListener.actionPerformed(new ActionEvent(ConsumptionProgressLabel.this, 1, "clicked")); //$NON-NLS-1$
			}
		});
		updateConsumptionLabelGui();
	}

	@Override
	public void updateGui() {
		updateConsumptionLabelGui();
	}


	private void updateConsumptionLabelGui() {
		ConsumptionProgressModel model = getConsumptionModel();

		boolean	visible =  (model != null) && model.isDisplayProgressInStatusBar();

		setVisible(visible);

		if (visible) {
			// When visible, current must be non-null, because it is unboxed in the comparisons.
			// A null warning level means no warning highlight.
			Integer current = model.getCurrentConsumptionPercent();
			Integer warning = model.getConsumptionWarningLevelPercent();

			valueLabel.setText(current+"%"); //$NON-NLS-1$

			setToolTipText(model.getToolTip());

			// Red takes priority over the warning check: 100 with warning 80 is red, 85 with
			// warning 80 is orange, and 80 with warning 80 stays plain because the test is
			// strictly greater.
			if (current >= 100) {
				valueLabel.setBackground(errorColor);
				valueLabel.setOpaque(true);
			} else if (warning != null && current > warning) {
				valueLabel.setBackground(warningColor);
				valueLabel.setOpaque(true);
			} else {
				valueLabel.setOpaque(false);
			}
		}
	}
}
