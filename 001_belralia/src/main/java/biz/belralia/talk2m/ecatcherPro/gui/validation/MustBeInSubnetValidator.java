/*
 * Accepts a non-empty IPv4 address or subnet only when it lies inside the subnet given at
 * construction. The input is converted with Ipv4.toCidrNotation, then checked either as a whole
 * subnet against the LAN subnet or as a single address against its range; each failure adds a
 * message naming the field and returns false.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * A validator that raises a validation error if the string is not an address or subnet within the LAN.
 */
public class MustBeInSubnetValidator implements Validator<String> {

    
    private Subnet lanSubnet;

    public MustBeInSubnetValidator(Subnet subnet) {
        this.lanSubnet = subnet;
    }



    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if(model.isEmpty()){
            problems.add(Messages.getFormatedMessage("MustBeInSubnetValidator.SubnetRequired",compName));
            return false;
        }
        //Is the model a subnet ?
        if ( !Ipv4.isValidIPv4Address(model) && !Ipv4.isValidIPv4Subnet(model)) {
            problems.add(Messages.getFormatedMessage("MustBeInSubnetValidator.InvalidSubnet",compName));
            return false;
        }
        String toCidr = Ipv4.toCidrNotation(model);

        // This test picks the check: a subnet must be wholly contained, a plain address need only
        // be in range, and both failures report the LAN subnet's CIDR signature.
        if(Subnet.isASubnet(toCidr)){
            if(! lanSubnet.containsSubnet(new Subnet(toCidr))){
                problems.add(Messages.getFormatedMessage("MustBeInSubnetValidator.SameSubnet",compName,lanSubnet.getCidrSignature()));
                return false;
            }
        }
        else{
            if(!lanSubnet.isInRange(Ipv4.formatIp(toCidr))){
                problems.add(Messages.getFormatedMessage("MustBeInSubnetValidator.SameSubnet",compName,lanSubnet.getCidrSignature()));
                return false;
            }
        }
        return true;


    }


}
