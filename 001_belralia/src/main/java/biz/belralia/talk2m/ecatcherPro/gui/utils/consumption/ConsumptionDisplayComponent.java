/*
 * Base panel that redraws itself from a ConsumptionProgressModel. Subclasses supply updateGui, and
 * the base keeps one listener object that it registers on the current model, so each property
 * change schedules that update on the event dispatch thread. componentShown and componentHidden
 * attach and detach that listener around visibility.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils.consumption;

import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import lombok.Getter;

public abstract class ConsumptionDisplayComponent extends JPanel {
	@Getter
	private ConsumptionProgressModel consumptionModel;

	private PropertyChangeListener propertyChangeListener = new ConsumptionPropertyChangeListener();


	protected abstract void updateGui();


	public ConsumptionDisplayComponent() {
		super();
	}


	public ConsumptionDisplayComponent(LayoutManager layout) {
		super(layout);
	}


	public ConsumptionDisplayComponent(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}


	public ConsumptionDisplayComponent(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}


	/**
	 * The old model is detached first so it no longer triggers redraws. updateGui runs even for a
	 * null model, so subclasses must accept null.
	 */
	public void setConsumptionModel(ConsumptionProgressModel model) {
		if (consumptionModel != null) {
			consumptionModel.removePropertyChangeListener(propertyChangeListener);
		}
		consumptionModel = model;
		updateGui();
		if (consumptionModel != null) {
			consumptionModel.addPropertyChangeListener(propertyChangeListener);
		}
	}


	public void componentShown(ComponentEvent e) {
		updateGui();
		if (consumptionModel != null) {
			consumptionModel.addPropertyChangeListener(propertyChangeListener);
		}
	}


	public void componentHidden(ComponentEvent e) {
		if (consumptionModel != null) {
			consumptionModel.removePropertyChangeListener(propertyChangeListener);
		}
	}

	/**
	 * Updates the GUI if a property of the progress model is modified.
	 */
	class ConsumptionPropertyChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// invokeLater runs updateGui on the event dispatch thread, whichever thread fired the
			// change, and only after the setter has returned.
			SwingUtilities.invokeLater(() -> updateGui());
		}

	}
}
