package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.Collection;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * A port definition validator that checks if the definition is already present
 * 
 */
public class ExistingPortsValidator implements Validator<String> {
	private final Collection<Ports> existingPorts;

	/**
	 * The constructor.
	 * 
	 * @param existingPorts
	 *            the existing port list;
	 */
	public ExistingPortsValidator(Collection<Ports> existingPorts) {
		this.existingPorts = existingPorts;
	}

	/**
	 * Validate the port syntax against the existing port list definition
	 * 
	 * @param problems
	 *            the problem collector
	 * @param compName
	 *            the validated component name
	 * @param portsSyntax
	 *            the syntax string
	 * @return true if correct
	 */
	@Override
	public boolean validate(Problems problems, String compName, String portsSyntax) {
		// Empty input passes so that a separate required-field validator reports it, not this one.
		if (portsSyntax == null || portsSyntax.isEmpty()) {
			// not our responsability to check this->
			return true;
		}

		Ports ports = Ports.decodePorts(portsSyntax);
		for (Ports existing : existingPorts) {
			// A problem is reported when the new definition includes an existing one, so covering
			// an already defined port range is rejected too.
			if (ports.includes(existing)) {
				problems.add(Messages.getString("ServiceEditor.Error.portAlreadyDefined"));
				return false;
			}
		}

		return true;
	}

}
