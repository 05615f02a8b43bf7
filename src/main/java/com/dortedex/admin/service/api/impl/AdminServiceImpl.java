/*
 * Serves admin-user lookups and updates from the user repository, restricting each query to the
 * ADMIN role. The two listing methods take a one-based page number and time the query with a
 * stopwatch. They write the total page count into a response header, then copy each projection row
 * into a partly filled EngageUser. The class-level Transactional annotation makes every public
 * method run in a transaction.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.projection.GenericProjection;
import com.dortedex.admin.service.repository.EngageUserRepository;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.Setter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
@Setter
public class AdminServiceImpl implements AdminService {

    /**
     * Page size for both paged queries, read from configuration; PageRequest.of rejects a size
     * below 1.
     */
    @Value("${response.data.max.pagination.size}")
    private int size;

    @Autowired
    private EngageUserRepository engageUserRepository;

    /**
     * The page count is written to this response, so the client gets it as a header alongside the
     * returned list.
     */
    @Autowired
    private HttpServletResponse response;

    @Override
    public List<EngageUser> getAdmins(int pageNo) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getAdminsForSuperAdminWithPage(%d)", pageNo));
        stopWatch.start(String.format("getAdminsForSuperAdminWithPage(%d)", pageNo));
        // pageNo is one-based while PageRequest is zero-based, so page 1 maps to index 0. A pageNo
        // of 0 or below gives a negative index, which PageRequest.of rejects.
        Page<GenericProjection> genericAdmins = engageUserRepository.findAllByEngageRoleRoleName(Role.ADMIN, PageRequest.of(pageNo - 1, size));
        stopWatch.stop();
        stopWatch.prettyPrint();
        // The header holds the Page's total, so 45 admins with a size of 20 give 3 pages.
        response.setIntHeader(Header.TOTAL_PAGES, genericAdmins.getTotalPages());
        // Only the user name, first and last names and the deleted flag are copied; every other
        // EngageUser field is left unset.
        return genericAdmins.getContent().stream().map(genericAdmin ->
                EngageUser
                        .builder()
                        .userName(genericAdmin.getUserName())
                        .firstName(genericAdmin.getFirstName())
                        .lastName(genericAdmin.getLastName())
                        .isDeleted(genericAdmin.getIsDeleted())
                        .build())
                .collect(Collectors.toList());
    }

    @Override
    public List<EngageUser> searchAdminByName(int pageNo, String name) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchAdminsForSuperAdminWithPageAndName(%d,%s)", pageNo, name));
        stopWatch.start(String.format("searchAdminsForSuperAdminWithPageAndName(%d,%s)", pageNo, name));
        // Uses the same page arithmetic as getAdmins; the repository query decides how the name
        // filter matches.
        Page<GenericProjection> genericAdmins = engageUserRepository.findAllByNameContainingAndRole(name, Role.ADMIN, PageRequest.of(pageNo - 1, size));
        stopWatch.stop();
        stopWatch.prettyPrint();
        response.setIntHeader(Header.TOTAL_PAGES, genericAdmins.getTotalPages());
        return genericAdmins.getContent().stream().map(genericAdmin ->
                        EngageUser
                                .builder()
                                .userName(genericAdmin.getUserName())
                                .firstName(genericAdmin.getFirstName())
                                .lastName(genericAdmin.getLastName())
                                .isDeleted(genericAdmin.getIsDeleted())
                                .build())
                .collect(Collectors.toList());
    }

    @Override
    public boolean isAdminExistForSuperAdmin(String userName) {
        // A count of one or more means the admin exists, so duplicate rows still yield true.
        int count = engageUserRepository.countIfExist(userName, Role.ADMIN);
        return count >= 1;
    }

    @Override
    public void enableAdmin(String id, boolean isDeleted, String userName) {
        // The given flag is stored as is, so passing true marks the admin deleted rather than
        // enabled. The current time and the acting user name go into the same update.
        engageUserRepository.updateIsDeleted(id, isDeleted, userName, Timestamp.from(Instant.now()));
    }
}
