/*
 * One table row: an entity id with its role assignments; Lombok generates accessors, equals and
 * the constructor.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RoleAssignmentOnEntity {
    private Integer entityId;
    private Set<RoleAssignement> roleAssignments;
}
