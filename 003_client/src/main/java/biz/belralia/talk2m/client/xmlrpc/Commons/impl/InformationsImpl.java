/*
 * Exposes the remote "Informations" service as typed Java calls. Each method builds a dotted
 * remote method name, passes an argument array to the inherited execute, and wraps the raw reply
 * in a result type from the types package. Only getCountrySubdivision sends an argument; the rest
 * are parameterless lookups. The methods share no state beyond the fixed name prefix and the
 * client handed to the superclass, so call order does not matter. Failures thrown by the invoked
 * remote method are converted by T2MExceptionFactory, while any other XmlRpcException from execute
 * reaches the caller unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Informations;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTimesList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class InformationsImpl extends XmlRpcImpl implements Informations {

    /**
     * Prefix for every remote method name in this class; it is joined to the method name with a
     * dot, so "Informations" and "getModems" give "Informations.getModems".
     */
    private String remoteClassName = "Informations";

    /**
     * The client goes straight to XmlRpcImpl, whose execute carries out every remote call made
     * below.
     */
    public InformationsImpl(XmlRpcClient client) {
        super(client);
    }

    @Override
    public ECatcherLatestVersion getECatcherLatestVersion() throws XmlRpcException {
        String methodName = remoteClassName + ".getECatcherLatestVersion";
        Object result;
        // Empty because the remote method takes no parameters; execute still receives an argument
        // array, just one of length zero.
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        // Only XmlRpcInvocationException is caught here, so transport or parsing errors raised as
        // other XmlRpcException subtypes propagate without conversion.
        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            // The exception thrown is whatever createInstance builds from e, not e itself, so
            // callers see the factory's type for server-side failures.
            throw T2MExceptionFactory.createInstance(e);
        }
        // The untyped reply goes unchanged to the wrapper's constructor; this method does no
        // checking of its shape.
        return new ECatcherLatestVersion(result);
    }

    @Override
    public LanDevicePortsEnumList getLanDevicePortsEnumList() throws XmlRpcException {
        String methodName = remoteClassName + ".getLanDevicePortsEnumList";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new LanDevicePortsEnumList(result);
    }

    @Override
    public StringList getLogCategoryList() throws XmlRpcException {
        String methodName = remoteClassName + ".getLogCategoryList";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new StringList(result);
    }

    @Override
    public ServiceEnumList getServiceEnumList() throws XmlRpcException {
        String methodName = remoteClassName + ".getServiceEnumList";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ServiceEnumList(result);
    }

    @Override
    public StandardCodes getStandardCodes() throws XmlRpcException {
        String methodName = remoteClassName + ".getStandardCodes";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new StandardCodes(result);
    }

    /**
     * The only call in this class with a parameter: countryCode becomes the single positional
     * remote argument, and a null is placed in the array as it is.
     */
    @Override
    public CodeList getCountrySubdivision(String countryCode) throws XmlRpcException {
        String methodName = remoteClassName + ".getCountrySubdivision";
        Object result;
        Object[] pArgs = {
                countryCode
        };
        Object[] pArgsToString = {
                countryCode
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        // The reply is wrapped as a CodeList, the same way the parameterless lookups wrap theirs.
        return new CodeList(result);
    }

    @Override
    public DeviceTypeList getDeviceTypes() throws XmlRpcException {
        String methodName = remoteClassName + ".getDeviceTypes";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new DeviceTypeList(result);
    }

    @Override
    public ModemTypeList getModems() throws XmlRpcException {
        String methodName = remoteClassName + ".getModems";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ModemTypeList(result);
    }

    @Override
    public AutoDisableDateTimesList getAutoDisableDates() throws XmlRpcException {
        String methodName = remoteClassName + ".getAutoDisableDates";
        Object result;
        Object[] pArgs = {
        };
        Object[] pArgsToString = {
        };

        try{
            result = execute(methodName,pArgs);
        }catch (XmlRpcInvocationException e){
            throw T2MExceptionFactory.createInstance(e);
        }
        return new AutoDisableDateTimesList(result);
    }
}
