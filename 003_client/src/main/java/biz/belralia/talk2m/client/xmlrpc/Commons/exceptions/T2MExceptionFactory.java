/*
 * Translates a generic XmlRpcException into a specific subclass chosen by its numeric fault code,
 * so callers can catch individual server errors by type. The service proxies call createInstance
 * in their catch blocks and throw whatever it returns. Only the message of the raw exception is
 * handed to the new object, and an unrecognised code yields the raw exception itself.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class T2MExceptionFactory {

  /**
   * A null rawException throws NullPointerException when its code field is read.
   */
  public static XmlRpcException createInstance(XmlRpcException rawException) {

    // Reads the public code field of the raw exception; for example, a fault with code 1052 comes
    // back as a SessionExpired carrying the same message.
    switch (rawException.code) {
      case 1000:
        return new OperationNotAllowed(rawException.getMessage());
      case 1001:
        return new InvalidClient(rawException.getMessage());
      case 1002:
        return new DeviceNotOnline(rawException.getMessage());
      case 1003:
        return new ClientNotConnectedToVPN(rawException.getMessage());
      case 1004:
        return new InvalidClientInterfaceVersion(rawException.getMessage());
      case 1005:
        return new DeviceNotConnected(rawException.getMessage());
      case 1006:
        return new NoMoreSMS(rawException.getMessage());
      case 1007:
        return new SmsSendError(rawException.getMessage());
      case 1008:
        return new InvalidMSISDN(rawException.getMessage());
      case 1009:
        return new InvalidParameter(rawException.getMessage());
      case 1010:
        return new DuplicateEntry(rawException.getMessage());
      // The mapped codes are not contiguous: 1011 and 1013 to 1017 have no case, so they fall
      // through to default.
      case 1012:
        return new UnknownId(rawException.getMessage());
      case 1018:
        return new InvalidPermissionType(rawException.getMessage());
      case 1019:
        return new NotSupported(rawException.getMessage());
      case 1020:
        return new MaximumNumberOfDeviceReached(rawException.getMessage());
      case 1021:
        return new MaximumNumberOfConnectedDeviceReached(rawException.getMessage());
      case 1022:
        return new MaximumNumberOfUserReached(rawException.getMessage());
      case 1023:
        return new MaximumNumberOfConnectedUserReached(rawException.getMessage());
      case 1024:
        return new DevicePoolNotEmpty(rawException.getMessage());
      case 1025:
        return new GroupNotEmpty(rawException.getMessage());
      case 1026:
        return new UnknownIp(rawException.getMessage());

      case 1050:
        return new InvalidCredentials(rawException.getMessage());
      case 1051:
        return new InvalidToken(rawException.getMessage());
      case 1052:
        return new SessionExpired(rawException.getMessage());
      case 1053:
        return new AccountInfoMissing(rawException.getMessage());
      case 1054:
        return new ContractAlreadyExist(rawException.getMessage());
      case 1055:
        return new OutOfCredit(rawException.getMessage());
      case 1056:
        return new MaxTraficReached(rawException.getMessage());
      case 1057:
        return new PasswordExpired(rawException.getMessage());
      case 1058:
        return new ChangePasswordOnFirstLogin(rawException.getMessage());
      case 1059:
        return new SecurityPolicyViolation(rawException.getMessage());
      case 1060:
        return new ProRequestAlreadySubmitted(rawException.getMessage());
      case 1061:
        return new AlreadyPro(rawException.getMessage());
      case 1062:
        return new ContractCannotBeChanged(rawException.getMessage());
      case 1063:
        return new ReadEwonConfigError(rawException.getMessage());
      case 1064:
        return new SmsByEmailNotAllowed(rawException.getMessage());
      case 1065:
        return new TwoFactorAuthenticationCodeRequired(rawException.getMessage());
      // No case exists for 1066, so that code is returned as the raw exception.
      case 1067:
        return new TwoFactorAuthenticationNoMobilePhone(rawException.getMessage());
      case 1068:
        return new TwoStepAuthenticationCodeSendingProblem(rawException.getMessage());
      case 1069:
        return new SetMobileOnFirstLogin(rawException.getMessage());
      case 1070:
        return new SetMobileBackupOnFirstLogin(rawException.getMessage());
      case 1071:
        return new InvalidSmsVerificationCode(rawException.getMessage());
      case 1072:
        return new InvalidMobilePhoneNumber(rawException.getMessage());
      case 1073:
        return new TwoStepAuthenticationMaxSmsReached(rawException.getMessage());

      case 1074:
        return new LocationNotFoundError(rawException.getMessage());
      case 1075:
        return new InvalidState(rawException.getMessage());

      // The binding codes 1080 to 1084 map to classes whose constructors set that same code again,
      // so code and type stay consistent after translation.
      case 1080:
        return new InvalidBindingParameters(rawException.getMessage());
      case 1081:
        return new EwonNotAvailableForBinding(rawException.getMessage());
      case 1082:
        return new BindingAlreadyRegistered(rawException.getMessage());
      case 1083:
        return new EwonOffline(rawException.getMessage());
      case 1084:
        return new EwonError(rawException.getMessage());
      case 1100:
        return new InternalError(rawException.getMessage());

      // Unmapped codes, such as 1076 to 1079 or anything above 1100, return the very object passed
      // in, keeping its original code, message and cause.
      default:
        return rawException;
    }
  }
}
