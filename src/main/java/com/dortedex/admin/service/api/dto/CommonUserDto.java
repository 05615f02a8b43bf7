/*
 * Carries a user's id, names, contact details and profile image as JSON. Lombok supplies the
 * accessors and a builder, and any field left null is omitted when the object is serialized.
 */
package com.dortedex.admin.service.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CommonUserDto {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private String profileImage;
}
