/*
 * Shows one HTML string, supplied by a subclass through an observable SimpleStringModel, in a
 * scrollable link-capable label below the MenuFrame title and toolbar. The constructor builds the
 * nested components lazily, in this chain: scroll pane, inner panel, section panel, label. The
 * prefetcher first calls fetchHtml with the model. setContext then takes the controller, gets the
 * model from getHtml, subscribes to it and renders its text, and each later property change
 * renders it again. navigateOut unsubscribes, so the page stops following the model once it is
 * left.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.swing.custom.VerticalScrollablePanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.SimpleStringModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import lombok.Getter;

/**
 * 
 * Reusable HTML page . 
 */
public abstract class HtmlPage extends MenuFrame implements PropertyChangeListener
{
	/**
	 * getPageActions fills this field, and MenuFrame's constructor calls that method before this
	 * class's constructor body runs. An initializer added here would therefore reset the field
	 * after the action has been built.
	 */
	@Getter
	private BackAction backAction ;

	private JScrollPane jSectionScrollPane;
    private JPanel sectionPanel ;
    private VerticalScrollablePanel innerPanel ;
	private JECatcherMultiClickLabel htmlPanel;
	
	@Getter
	private IController controller ;
	
	private SimpleStringModel htmlStringModel ;
	/**
	 * Page displaying an HTML formatted string
	 * @param pageName
	 */
	public HtmlPage(String pageName )
	{
		super(pageName) ;
		// This builds the whole nested component chain before any controller is known.
		add(getScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * Must return the model whose getHtml text is shown. It may return null, in which case nothing
	 * is rendered and no listener is added.
	 */
	protected abstract SimpleStringModel getHtml(IModel model) ;
	/**
	 * The prefetcher calls this with the model before setContext runs, and ignores its return
	 * value.
	 */
	protected abstract SimpleStringModel fetchHtml(IModel model) throws EcatcherFatalException, DisplayableException ;
	
	/**
	 * Get a JScrollPane
	 * @return
	 */
	private JComponent getScrollPane()
	{
		if(this.jSectionScrollPane == null)
		{
			this.jSectionScrollPane = new JScrollPane();
			jSectionScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jSectionScrollPane.setViewportView(getInnerPannel());
			// Scrolls 16 pixels per unit step.
			jSectionScrollPane.getVerticalScrollBar().setUnitIncrement(16);
			jSectionScrollPane.getViewport().setBackground(UIManager.getColor("DetailsPage.Section.background"));
		}
		return this.jSectionScrollPane;
	}

	/**
	 * Inner panel of scroll pane
	 * @return
	 */
	private VerticalScrollablePanel getInnerPannel()
	{
		if(innerPanel == null)
		{
			innerPanel = new VerticalScrollablePanel(new GridBagLayout()) ;

			// A single cell that takes all extra space but stretches only horizontally, so the
			// label stays anchored at the top left.
			innerPanel.add(getSectionPanel() , new GBC(0,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.FIRST_LINE_START).setWeight(1.0D, 1.0D).setInsets(0,0,0,0));
			innerPanel.setBorder(BorderFactory.createEmptyBorder(18,20,10,17));
			innerPanel.setTrackViewPortWidth(true);
			innerPanel.setOpaque(true) ;
		}
		return innerPanel ;
	}

	/**
	 * Panel holding the HTML label, border layout is used
	 * @return
	 */
	private JPanel getSectionPanel()
	{
		if (this.sectionPanel == null)
		{
			this.sectionPanel = new JPanel() ;
			this.sectionPanel.setOpaque(true) ;
			this.sectionPanel.setLayout(new BorderLayout()) ;
			this.sectionPanel.add(getHTMLPanel(), BorderLayout.CENTER);
		}
		return this.sectionPanel ;
	}

	private JECatcherMultiClickLabel getHTMLPanel()
	{
		if (this.htmlPanel == null)
		{
			// This is built during construction, while controller is still null. setController
			// passes the real controller on later.
			this.htmlPanel = new JECatcherMultiClickLabel(controller, JMultiClickLabel.LinkVisibilityPolicy.always);
		}
		return this.htmlPanel ;
	}
	@Override
	public final void setContext(Object context) throws EcatcherFatalException, DisplayableException
	{
		// The context must be an IController, the same type getContext returns; any other type
		// fails this cast.
		setController( (IController) context);
		htmlStringModel = getHtml(getController().getModel());
		if(htmlStringModel != null)
			htmlStringModel.addPropertyChangeListener(this) ;
		displayInfo() ;
	}
	
	@Override
	public final PageFrame.Prefetcher getPrefetcher()
	{
		return new PageFrame.Prefetcher()
		{
			@Override
			public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException
			{
				// Only the effect on the model is kept; the controller is what gets returned as
				// the context.
				fetchHtml(model);
				return model.getController();
			}
		};
	}
	
	public void setController(IController controller)
	{
		this.controller = controller;
		// Relies on the label already existing, which the constructor ensures.
		htmlPanel.setController(controller);
	}
	
	private void setHtml(String html)
	{
		this.htmlPanel.setText(html);
	}
	
	@Override
	public final void navigateOut()
	{
		super.navigateOut();
		// Undoes the subscription made in setContext, so the model no longer drives this page.
		if(htmlStringModel != null)
			htmlStringModel.removePropertyChangeListener(this) ;
	}
	
	private void displayInfo()
	{
		if(htmlStringModel != null)
			setHtml(htmlStringModel.getHtml());
	}
	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// Any property change, whatever its name, re-reads the whole HTML text.
		displayInfo();
	} 	

	@Override
	protected List<AbstractAction> getPageActions()
	{
		// Each call builds a new BackAction, and the field keeps the latest one.
		backAction = new BackAction() ;
		return new ArrayList<AbstractAction>(Arrays.asList(backAction)) ;
	}

	@Override
	public final Object getContext()
	{
		return controller ;
	}

	public class BackAction  extends AbstractAction
	{
		public BackAction()
		{
			super(Messages.getString("CommonText.BackToAccount"), ImageLoader.getIconImage(Icons.getFile("back")));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Back-navigation is handed to the controller set by setContext.
			getController().back();
		}

	}
}
