/*
 * Wraps service definitions fetched from the model as DeviceServiceInfo objects and caches them in
 * a static list the first time getPredefinedService runs. It then classifies any device service as
 * common (standard) or gateway by looking up its service enum id in that list. The constructor
 * copies name, id, ports and description into the inherited fields. For the two HTTP ids it also
 * derives the M2Web port from the first decoded port. Static predicates built around a model wrap
 * the classification for CollectionUtils filtering, and getFirstHttpService prefers the primary
 * HTTP service over the secondary one.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnum;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PredefinedService extends DeviceServiceInfo {

    /**
     * These ids are compared against getServiceEnumId values: ServicePanelFactory and setM2webPort
     * switch on them, and isMultipleAllowed singles out the proxy and EVCOM ids.
     */
    public static final int SERVICE_HTTP_SERVER_ID = 1;
    public static final int SERVICE_FTP_ID = 2;
    public static final int SERVICE_SNMP_ID = 3;
    public static final int SERVICE_MODBUS_ID = 4;
    public static final int SERVICE_EVCOM_ID = 5;
    public static final int SERVICE_PROXY_ID = 6;
    public static final int SERVICE_SECONDARY_HTTP_ID = 7;
    public static final int SERVICE_MPI_ID = 8;
	public static final int SERVICE_DF1_ID = 9;
	public static final int SERVICE_FINS_ID = 10;
	public static final int SERVICE_USB_ID = 11;

    /**
     * Service enum ids as values. An id that matches none of them, or no id at all, gives OTHER.
     */
    public enum ServiceId {
        HTTP_SERVER(SERVICE_HTTP_SERVER_ID),
        FTP(SERVICE_FTP_ID),
        SNMP(SERVICE_SNMP_ID),
        MODBUS(SERVICE_MODBUS_ID),
        EVCOM(SERVICE_EVCOM_ID),
        PROXY(SERVICE_PROXY_ID),
        SECONDARY_HTTP(SERVICE_SECONDARY_HTTP_ID),
        MPI(SERVICE_MPI_ID),
        DF1(SERVICE_DF1_ID),
        FINS(SERVICE_FINS_ID),
        USB(SERVICE_USB_ID),
        OTHER(-1);

        private final int value;

        ServiceId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over every constant, OTHER included, so valueOf(-1) also returns OTHER
         * through the loop. The null check keeps intValue from being called on a missing id. For
         * example, valueOf(12) finds no match and falls through.
         */
        public static ServiceId valueOf(Integer serviceEnumId) {
            for (ServiceId serviceId : values()) {
                if (serviceEnumId != null && serviceId.value == serviceEnumId.intValue()) {
                    return serviceId;
                }
            }
            return OTHER;
        }
    }

    private static final Logger logger = LogManager.getLogger(PredefinedService.class);
    /**
     * Shared cache for all lookups. It is assigned only when still null, so it is filled once and
     * later changes in the model are not picked up.
     */
    private static ArrayList<PredefinedService> list;

    /**
     * isCommonServices returns this flag directly and isGatewayServices returns its negation.
     */
    private final boolean standard;


    public PredefinedService(String name, int serviceEnumId, String ports, String defaultDesc, boolean standard) {
        this.standard = standard;
        setName(name);
        setServiceEnumId(serviceEnumId);
        // Null ports leave the inherited ports untouched, but setM2webPort below still receives
        // the null string.
        if (ports != null) {
            setPorts(ports);
        }
        setDescription(defaultDesc);
        setM2webPort(ports, serviceEnumId);
    }


    /**
     * For the primary and secondary HTTP ids, uses the start of the first decoded port, and only
     * when that port is TCP. For example, a first port of TCP 80 gives an M2Web port of 80. A UDP
     * first port, or an empty Ports, leaves the M2Web port unset for HTTP, while every other id
     * explicitly sets it to null.
     */
    private void setM2webPort(String ports, int serviceEnumId) {
        switch (serviceEnumId) {
            case SERVICE_HTTP_SERVER_ID:
            case SERVICE_SECONDARY_HTTP_ID:
                Ports port = Ports.decodePorts(ports);
                if (port.size() >= 1 && port.get(0).getProtocol().equals(Port.Protocol.TCP)) {
                    setM2webPort(port.get(0).getStart());
                }
                break;
            default:
                setM2webPort(null);
        }
    }

    @Override
    public String toString() {
        return getName();
    }


    /**
     * Fetches from the model only while the cache is null. If the fetch throws, ErrorManager
     * handles it and the list built so far, possibly empty, is still cached. A failed fetch is
     * therefore not retried on later calls.
     */
    static Collection<PredefinedService> getPredefinedService(IModel model) {

        if (list == null) {
            ArrayList<PredefinedService> predefinedServices = new ArrayList<PredefinedService>();

            try {
                List<ServiceEnum> fromAS = model.getPredefinedServices();

                for (ServiceEnum service : fromAS) {
                    predefinedServices.add(new PredefinedService(service.getName(),
                            service.getId().intValue(), service.getPorts(),
                            service.getDescription(), service.getIsStandard().booleanValue()));
                }
            } catch (EcatcherFatalException | DisplayableException ex) {
                ErrorManager.handle(logger, ex);
            }
            list = predefinedServices;
        }
        return list;

    }


    /**
     * The database id is the same value as the inherited service enum id.
     */
    public int getDbId() {
        return super.getServiceEnumId();
    }


    /**
     * Decodes the stored ports string again on each call.
     */
    public Ports getDefaultPorts() {
        return Ports.decodePorts(super.getPorts());
    }

    public String getDefaultDescription() {
        return super.getDescription();
    }

    /**
     * Only the proxy and EVCOM ids return true. The service must carry an id, because it is
     * unboxed with intValue.
     */
    public static boolean isMultipleAllowed(DeviceServiceInfo serviceInfo) {
        return serviceInfo.getServiceEnumId().intValue() == PredefinedService.SERVICE_PROXY_ID || serviceInfo.getServiceEnumId().intValue() == PredefinedService.SERVICE_EVCOM_ID;
    }

    /**
     * A service with no id, or with an id that is not in the predefined list, is never common.
     */
    public static boolean isCommonServices(DeviceServiceInfo serviceInfo, IModel model) {
        PredefinedService predefined = findPredefined(serviceInfo, model);
        if (predefined != null) {
            return isCommonServices(predefined);
        } else return false;
    }

    @SuppressWarnings("unchecked")
    private static PredefinedService findPredefined(final DeviceServiceInfo serviceInfo, IModel model) {
        // Returning early here also keeps the predicate below from calling equals on a null id.
        if (serviceInfo.getServiceEnumId() == null) {
            return null;
        }
        // Returns the first cached service with an equal id. The call to getPredefinedService may
        // trigger the model fetch.
        return (PredefinedService) CollectionUtils.find(PredefinedService.getPredefinedService(model), new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                return serviceInfo.getServiceEnumId().equals(((DeviceServiceInfo) arg0).getServiceEnumId());
            }
        });
    }

    /**
     * Paired with isCommonServices, each service is exactly one of common or gateway. A predefined
     * match splits on its standard flag, and a service with no match counts as gateway only.
     */
    public static boolean isGatewayServices(DeviceServiceInfo serviceInfo, IModel model) {
        PredefinedService predefined = findPredefined(serviceInfo, model);
        if (predefined != null) {
            return isGatewayServices(predefined);
        } else return true; // if predefined null then Custom services
    }

    static boolean isGatewayServices(PredefinedService predefined) {
        return !predefined.isStandard();
    }

    public static boolean isCommonServices(PredefinedService serviceInfo) {
        return serviceInfo.isStandard();
    }

    /**
     * Builds a predicate for CollectionUtils that rejects any object that is not a
     * DeviceServiceInfo before classifying it against the model's predefined list.
     */
    @SuppressWarnings("serial")
    public static Predicate createGatewayPredicate(final IModel model) {
        return new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                if (arg0 instanceof DeviceServiceInfo) {
                    DeviceServiceInfo service = (DeviceServiceInfo) arg0;
                    return PredefinedService.isGatewayServices(service, model);
                }
                return false;

            }
        };
    }

    /**
     * Same shape as the gateway predicate, but it keeps services whose predefined match is
     * standard.
     */
    @SuppressWarnings("serial")
    public static Predicate createCommonServicePredicate(final IModel model) {
        return new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                if (arg0 instanceof DeviceServiceInfo) {
                    DeviceServiceInfo service = (DeviceServiceInfo) arg0;
                    return PredefinedService.isCommonServices(service, model);
                }
                return false;

            }
        };
    }

    /**
     * standard services not supported by the gateway.
     */
    public boolean isStandard() {
        return standard;
    }

    /**
     * Returns the first element with the primary HTTP id, otherwise the first with the secondary
     * id, otherwise null. Every element must be a DeviceServiceInfo with a non-null id, because
     * the predicates cast it and call equals on its id.
     */
    @SuppressWarnings("serial")
    public static DeviceServiceInfo getFirstHttpService(Collection<?> commonServiceInfos) {
        DeviceServiceInfo primary = (DeviceServiceInfo) CollectionUtils.find(commonServiceInfos, new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                return ((DeviceServiceInfo) arg0).getServiceEnumId().equals(PredefinedService.SERVICE_HTTP_SERVER_ID);
            }
        });
        if (primary != null) {
            return primary;
        }

        DeviceServiceInfo secondary = (DeviceServiceInfo) CollectionUtils.find(commonServiceInfos, new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                return ((DeviceServiceInfo) arg0).getServiceEnumId().equals(PredefinedService.SERVICE_SECONDARY_HTTP_ID);
            }
        });
        return secondary;


    }


}
