/*
 * Holds one Integer count per kind of record shown on a dashboard, with Lombok accessors,
 * constructors and builder; any count left null is omitted from Jackson output, so clients see
 * only counts that were set.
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
public class DashboardDto {


    private  Integer announcementCount;
    private  Integer spocCount;
    private  Integer adminCount;
    private  Integer productCount;
    private  Integer moduleCount;
    private  Integer taskCount;
    private  Integer expertCount;

   }
