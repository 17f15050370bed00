/*
 * Holds the consumption figures that a status bar display needs, and reports each change through
 * standard property change events. updateFromConsumptionInfo copies a ConsumptionInfo through the
 * setters in the order current, warning level, tooltip, display flag, so listeners get one event
 * per field that changed. Equality and hash code come from the four values only, leaving out the
 * listener support.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils.consumption;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConsumptionInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;

@EqualsAndHashCode
public class ConsumptionProgressModel {

	/**
	 * These are the property names carried by the events; passing one to the named add method
	 * limits a listener to that property.
	 */
	public final static String CURRENT_VALUE_PROPERTY = "CURRENT_VALUE"; //$NON-NLS-1$
	public final static String CONSUMPTION_WARNING_LEVEL_PERCENT_PROPERTY = "CONSUMPTION_WARNING_LEVEL_PERCENT"; //$NON-NLS-1$
	public final static String TOOLTIP_PROPERTY = "TOOLTIP"; //$NON-NLS-1$
	public final static String DISPLAY_PROGRESS_IN_STATUS_BAR_PROPERTY = "DISPLAY_PROGRESS_IN_STATUS_BAR"; //$NON-NLS-1$

	@EqualsAndHashCode.Exclude
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	@Getter
	private Integer currentConsumptionPercent;
	@Getter
	private Integer consumptionWarningLevelPercent;
	@Getter
	private String toolTip = null;
	@Getter
	private boolean displayProgressInStatusBar = false;
	
	public void updateFromConsumptionInfo(ConsumptionInfo consumption){
		if(consumption != null){
			// A missing percent becomes 0, so this path never stores a null percent for the label
			// to unbox. A missing warning trigger stays null, which turns the warning highlight
			// off.
			setCurrentConsumptionPercent(ObjectUtils.defaultIfNull(consumption.getCurrentConsumptionPercent(), 0));
			setConsumptionWarningLevelPercent(consumption.getWarningTrigger());
			setToolTip(consumption.getTooltip());
			setDisplayProgressInStatusBar(consumption.getVisibleInStatusBar());
		} else {
			// A null info only hides the display; the other values keep their last settings.
			setDisplayProgressInStatusBar(false);
		}
	}


	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}


	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}


	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}


	public void setCurrentConsumptionPercent(Integer currentConsumptionPercent) {
		Integer old = this.currentConsumptionPercent;
		this.currentConsumptionPercent = currentConsumptionPercent;
		// Objects.equals treats two nulls as equal, so an event fires only on a real change,
		// including a change to or from null.
		if (!Objects.equals(old, currentConsumptionPercent)) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, CURRENT_VALUE_PROPERTY, old, this.currentConsumptionPercent));
		}
	}


	public void setConsumptionWarningLevelPercent(Integer consumptionWarningLevelPercent) {
		Integer old = this.consumptionWarningLevelPercent;
		this.consumptionWarningLevelPercent = consumptionWarningLevelPercent;
		if (!Objects.equals(old, consumptionWarningLevelPercent)) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, CONSUMPTION_WARNING_LEVEL_PERCENT_PROPERTY, old, this.consumptionWarningLevelPercent));
		}
	}


	public void setToolTip(String toolTip) {
		String old = this.toolTip;
		this.toolTip = toolTip;
		// There is no check here, but PropertyChangeSupport itself drops an event whose old and
		// new values are equal and non-null; a change from null to null is still sent.
		propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, TOOLTIP_PROPERTY, old, this.toolTip));
	}


	public void setDisplayProgressInStatusBar(Boolean displayProgressInStatusBar) {
		boolean old = this.displayProgressInStatusBar;
		// BooleanUtils.isTrue maps both null and false to false, so a missing flag in the info
		// hides the display.
		this.displayProgressInStatusBar = BooleanUtils.isTrue(displayProgressInStatusBar);
		if (old != this.displayProgressInStatusBar) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, DISPLAY_PROGRESS_IN_STATUS_BAR_PROPERTY, old, this.displayProgressInStatusBar));
		}
	}

}
