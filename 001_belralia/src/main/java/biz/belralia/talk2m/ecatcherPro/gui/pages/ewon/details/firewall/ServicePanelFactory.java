/*
 * Chooses the editor panel for a predefined service by its enum id. Both HTTP ids share
 * HttpServicePanel, and EVCOM, MPI and DF1 share TcpWithoutM2WebServicePanel.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import javax.swing.JPanel;

public class ServicePanelFactory {

	public static JPanel createPanel(PredefinedService service) {

		// The Integer id is unboxed for the switch. The USB id has no case of its own, so it gets
		// OtherServicePanel like any unlisted id.
		switch (service.getServiceEnumId()) {
		case PredefinedService.SERVICE_HTTP_SERVER_ID:
			return new HttpServicePanel(service);
		case PredefinedService.SERVICE_FTP_ID:
			return new FtpServicePanel(service);
		case PredefinedService.SERVICE_SNMP_ID:
			return new SnmpServicePanel(service);
		case PredefinedService.SERVICE_MODBUS_ID:
			return new ModbusTcpServicePanel(service);
		case PredefinedService.SERVICE_EVCOM_ID:
			return new TcpWithoutM2WebServicePanel(service);
		case PredefinedService.SERVICE_PROXY_ID:
			return new ProxyServicePanel(service);
		case PredefinedService.SERVICE_SECONDARY_HTTP_ID:
			return new HttpServicePanel(service);
		case PredefinedService.SERVICE_MPI_ID:
			return new TcpWithoutM2WebServicePanel(service);
		case PredefinedService.SERVICE_DF1_ID:
			return new TcpWithoutM2WebServicePanel(service);
		case PredefinedService.SERVICE_FINS_ID:	
			return new FinsServicePanel(service);
		default:
			return new OtherServicePanel(service);
		}
	}

}
