/*
 * Draws a SpacerNode as a panel holding an icon cut from the top 6 pixel rows of a link image. The
 * image is loaded once per builder, in the constructor. Any other cell gets an empty label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class SpacerCellBuilder implements CellBuilder 
{
	BufferedImage image = null;
	private static final Logger logger = Logger.getLogger(SpacerCellBuilder.class);
	
	public SpacerCellBuilder() 
	{
		try {
			// An IOException is logged and leaves image null, so spacers then render without an
			// icon.
			this.image = ImageIO.read(ImageLoader.class.getClassLoader().getResourceAsStream(Icons.getFile("network.vLink")));
		} catch (IOException e) {
			logger.error(e);
		}
	}
	
	@Override
	public Component build(Object cellInfo, int colIndex) 
	{
		if (cellInfo instanceof SpacerNode) 
		{
			final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			final JIconToolTip label = new JIconToolTip();
			label.setBorder(new EmptyBorder(3, 0, 0, 0));
			if (image != null) 
			{
				// getSubimage throws if the image is less than 6 pixels tall. The slice shares its
				// pixel data with the loaded image.
				label.setIcon(new ImageIcon(image.getSubimage(0, 0, image.getWidth(), 6)));
			}
			panel.add(label);
			return panel;
		}
		else
		{
			return new JLabel();
		}
	}
}
