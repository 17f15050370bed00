/*
 * Holds the three numbers that decide how one device's status cell looks: connection status,
 * connection type and first pending action. The status picks the localized text. The action, with
 * the connection type and status, picks the icon. compareTo sorts rows by where the status sits in
 * a fixed order. Equality and hashing compare the instance fields by reflection, so two values
 * match only when all three numbers match.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import lombok.Getter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EwonStatusCellValue implements Comparable<EwonStatusCellValue> {

	// order of the connection statuses when sorting, by position in this list
	private static List<Integer> sortOrder =
			Arrays.asList(5, 4, 3, 2, 6, 1, 7, 0);	
	private static Icon emptySmallIcon;
	@Getter
   private int connectionStatus;
	@Getter
   private int connectionType;
	@Getter
   private int action;
   
   
   static {
	   // A 16x16 placeholder that paints nothing, so rows without an icon still reserve the same
	   // space as rows that have one.
	   emptySmallIcon = new Icon() {
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// do nothing 

		}
		
		@Override
		public int getIconWidth() {
			return 16;
		}
		
		@Override
		public int getIconHeight() {
			return 16;
		}
	};
   }
   
   public EwonStatusCellValue(EwonTableItem ewonTableItem) {
	   // Only the first action counts. An empty list gives -1, which reaches the default branch of
	   // getIcon.
	   this.action = (ewonTableItem.getActions().size() > 0) ? ewonTableItem.getActions().get(0) : -1;
	   this.connectionType = ewonTableItem.getDevice().getConnectionType();
	   this.connectionStatus = ewonTableItem.getStatus();
   }
   
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}
	
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, false);
	}

   public String getText() {
  		// Statuses 3 and 4 share the online text, and any value outside 0 to 7 gets the
  		// unknown-status text.
  		switch (connectionStatus) {
  		case 0:
  			return Messages.getString("EwonListPanel.Disabled");
  		case 1:
  			return Messages.getString("EwonListPanel.OffLine");
  		case 2:
  			return Messages.getString("EwonListPanel.WakingUp");
  		case 3:
  		case 4:
  			return Messages.getString("EwonListPanel.Online");
  		case 5:
  			return Messages.getString("EwonListPanel.Connected");
  		case 6:
  			return Messages.getString("EwonListPanel.OffLineNotification");
  		case 7:
  			return Messages.getString("EwonListPanel.WaitingApproval");
  		default:
  			return Messages.getString("EwonListPanel.UnkStatus");
  		}
   }

	public Icon getIcon() {
		switch (action) {
		case 0:
		case 3:
			return ImageLoader.getIconImage(Icons.getFile("wakeupSmall"));

		case 1:
			if (connectionType == ConnectionTypeEnum.GPRS_EDGE) {
				return ImageLoader.getIconImage(Icons.getFile("connectGprsSmall"));
			}
			return ImageLoader.getIconImage(Icons.getFile("connectSmall"));

		case 2:
			if (connectionType == ConnectionTypeEnum.GPRS_EDGE) {
				return ImageLoader.getIconImage(Icons.getFile("disconnectGprsSmall"));
			}
			return ImageLoader.getIconImage(Icons.getFile("disconnectSmall"));

		default:
			if (connectionStatus == 6) {
				return ImageLoader.getIconImage(Icons.getFile("offlineNotificationSmall"));
			}
			return emptySmallIcon;
		}
	}

	public int getCenter() {
	   return 0;
	}



	
  @Override public String toString() {
	  return getText();
  }

	@Override
	public int compareTo(EwonStatusCellValue o) {
		int 	thisOrderNumber = sortOrder.indexOf(connectionStatus);
		int otherOrderNumber = sortOrder.indexOf(o.connectionStatus);
		return Integer.compare(thisOrderNumber, otherOrderNumber);
	}

	

}
