/*
 * Turns an XML-RPC fault into a typed exception. It switches on the fault's integer code and
 * builds the matching exception class with the same message. The impl classes in this package call
 * it inside their catch blocks and throw whatever it returns, so callers can catch a specific
 * subtype instead of inspecting codes. Codes it does not list fall through to a plain
 * XmlRpcException.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Has no fields, and its one method is static, so no instance is needed to use it.
 */
public class T2MExceptionFactory {
    /**
     * Only the message text is carried into the new exception. The raw exception is not attached
     * as a cause, so its stack trace ends here. A null rawException throws NullPointerException
     * when its code field is read.
     */
    public static XmlRpcException createInstance(XmlRpcException rawException) {
        // Each case returns at once, so there is no fall-through and the order of the cases does
        // not matter. Every returned class must be an XmlRpcException subtype for this method to
        // compile. For example, a fault with code 1051 comes back as InvalidToken, and one with
        // 1052 comes back as SessionExpired.
        switch (rawException.code) {
            case 1100:
                return new InternalError(rawException.getMessage());
            case 1005:
                return new DeviceNotConnected(rawException.getMessage());
            case 1002:
                return new DeviceNotOnline(rawException.getMessage());
            case 1001:
                return new InvalidClient(rawException.getMessage());
            case 1004:
                return new InvalidClientInterfaceVersion(rawException.getMessage());
            case 1021:
                return new MaximumNumberOfConnectedDeviceReached(rawException.getMessage());
            case 1023:
                return new MaximumNumberOfConnectedUserReached(rawException.getMessage());
            case 1020:
                return new MaximumNumberOfDeviceReached(rawException.getMessage());
            case 1022:
                return new MaximumNumberOfUserReached(rawException.getMessage());
            case 1056:
                return new MaxTraficReached(rawException.getMessage());
            case 1054:
                return new ContractAlreadyExist(rawException.getMessage());
            case 1003:
                return new ClientNotConnectedToVPN(rawException.getMessage());
            case 1053:
                return new AccountInfoMissing(rawException.getMessage());
            case 1010:
                return new DuplicateEntry(rawException.getMessage());
            case 1025:
                return new GroupNotEmpty(rawException.getMessage());
            case 1050:
                return new InvalidCredentials(rawException.getMessage());
            case 1008:
                return new InvalidMSISDN(rawException.getMessage());
            case 1009:
                return new InvalidParameter(rawException.getMessage());
            case 1018:
                return new InvalidPermissionType(rawException.getMessage());
            case 1051:
                return new InvalidToken(rawException.getMessage());
            case 1006:
                return new NoMoreSMS(rawException.getMessage());
            case 1019:
                return new NotSupported(rawException.getMessage());
            case 1000:
                return new OperationNotAllowed(rawException.getMessage());
            case 1055:
                return new OutOfCredit(rawException.getMessage());
            case 1057:
                return new PasswordExpired(rawException.getMessage());
            case 1058:
                return new ChangePasswordOnFirstLogin(rawException.getMessage());
            case 1069:
                return new SetMobileOnFirstLogin(rawException.getMessage());
            case 1070:
                return new SetMobileBackupOnFirstLogin(rawException.getMessage());
            case 1060:
                return new ProRequestAlreadySubmitted(rawException.getMessage());
            case 1061:
                return new AlreadyPro(rawException.getMessage());
            case 1062:
                return new ContractCannotBeChanged(rawException.getMessage());
            case 1059:
                return new SecurityPolicyViolation(rawException.getMessage());
            case 1052:
                return new SessionExpired(rawException.getMessage());
            case 1012:
                return new UnknownId(rawException.getMessage());
            case 1026:
                return new UnknownIp(rawException.getMessage());
            case 1024:
                return new DevicePoolNotEmpty(rawException.getMessage());
            case 1063:
                return new ReadEwonConfigError(rawException.getMessage());
            case 1064:
                return new SmsByEmailNotAllowed(rawException.getMessage());
            case 1007:
                return new SmsSendError(rawException.getMessage());
            case 1065:
                return new TwoFactorAuthenticationCodeRequired(rawException.getMessage());
            case 1067:
                return new TwoFactorAuthenticationNoMobilePhone(rawException.getMessage());
            case 1068:
                return new TwoStepAuthenticationCodeSendingProblem(rawException.getMessage());
            case 1071:
                return new InvalidSmsVerificationCode(rawException.getMessage());
            case 1072:
                return new InvalidMobilePhoneNumber(rawException.getMessage());
            case 1073:
                return new TwoStepAuthenticationMaxSmsReached(rawException.getMessage());
            // Any unlisted code ends up here, including gaps between listed values such as 1011 or
            // 1066. Callers catching a specific subtype will not see these.
            default:
                // Uses the message-only constructor, so the numeric code of rawException is not
                // passed into this exception.
                return new XmlRpcException(rawException.getMessage());
        }
    }
}
