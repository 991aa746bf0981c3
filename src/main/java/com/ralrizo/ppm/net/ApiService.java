/*
 * Declares the app's server endpoints as a Retrofit interface; Retrofit builds the implementation
 * at runtime, and each method becomes one request. The annotation gives the verb and a path
 * relative to the configured base URL, and each parameter becomes a query value, path segment,
 * form field or body. Methods returning Observable send nothing until subscribed and send again on
 * each new subscription; methods returning Call must be executed or enqueued by the caller, and
 * each Call instance runs once. Many endpoints that change server state add the same fixed
 * Client-Id header, and nothing in the interface holds state between calls.
 */
package com.ralrizo.ppm.net;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.model.CopyFileResultModel;
import com.ralrizo.ppm.cloudpage.model.MyProjectTeamData;
import com.ralrizo.ppm.cloudpage.model.ProjectFileData;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;
import com.ralrizo.ppm.cloudpage.model.RecentFileData;
import com.ralrizo.ppm.cloudpage.model.UploadSpaceModel;
import com.ralrizo.ppm.information.model.MessageSettingModel;
import com.ralrizo.ppm.information.model.NoticeData;
import com.ralrizo.ppm.information.model.NoticePopModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryDirModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileResponse;
import com.ralrizo.ppm.model_split.model.ExportRecordModel;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.model.DiscountData;
import com.ralrizo.ppm.pay.model.ExpansionRecordModel;
import com.ralrizo.ppm.pay.model.InvoiceRecordModel;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;
import com.ralrizo.ppm.pay.model.OrderRecordModel;
import com.ralrizo.ppm.pay.model.ParamInvoiceSave;
import com.ralrizo.ppm.pay.model.ParamPayModel;
import com.ralrizo.ppm.pay.model.PaymentTypeModel;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.model.QuestionTreeModel;
import com.ralrizo.ppm.pay.model.RecordListResp;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.ralrizo.ppm.pay.model.WxPayOrderModel;
import com.ralrizo.ppm.share.model.ShareData;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.model.ShareRecordModel;
import com.ralrizo.ppm.team.model.InvitationData;
import com.ralrizo.ppm.team.model.MyTeamData;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.model.ScanDetailModel;
import com.ralrizo.ppm.team.model.ScanProjectDetailModel;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.OssInfoModel;
import com.ralrizo.ppm.transfer.model.ParamUploadListSaveModel;
import com.ralrizo.ppm.transfer.model.UploadListModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit requires an interface whose methods each carry exactly one HTTP verb annotation; a
 * method added without one makes service creation fail when that method is first used.
 */
public interface ApiService {

    //协同-----------------start---------------------


    @POST("api/cloud/team/inviteMembers")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> inviteMembers(@Body RequestBody body);

    /**
     * A prebuilt RequestBody is sent as-is with its own content type, so the caller chooses the
     * body's encoding, not the converter.
     */
    @POST("api/cloud/application/list/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> applicationSave(@Body RequestBody body);

    /**
     * The paging ints are primitives, so they are always sent, while any String query argument
     * passed as null is left out of the URL by Retrofit; for example, passing null for desc and
     * ascs sends only account, current and size.
     */
    @GET("api/cloud/team/myMembers")
    Observable<BaseModel<MyTeamData>> myMembers(
            @Query("account") String account,
            @Query("current") int current,
            @Query("size") int size,
            @Query("desc") String desc,
            @Query("ascs") String ascs
    );

    /**
     * Takes no arguments and returns the whole list in one response, with no paging.
     */
    @GET("api/cloud/team/members")
    Observable<BaseModel<List<RecordsModel>>> membersForProject();

    /**
     * Returns the same paged MyTeamData shape as myMembers, but the paging and filter criteria
     * travel inside the POST body instead of the query string.
     */
    @POST("api/cloud/team/joinTeams")
    Observable<BaseModel<MyTeamData>> listJoinTeams( @Body RequestBody body);

    /**
     * The Java parameter logType is sent under the wire name type, and each of the three sort
     * strings is dropped from the URL when null, so a caller can send just one sort key.
     */
    @GET("api/cloud/application/list/list")
    Observable<BaseModel<InvitationData>> applicationList(@Query("memberName") String memberName,@Query("current") int current,@Query("size") int size,
                                                          @Query("stateSort") String stateSort,@Query("nameSort") String nameSort,@Query("timeSort") String timeSort
            ,@Query("type")int logType);
    /**
     * Removes entries from the same application list that applicationList reads, using the ids the
     * caller puts in the body.
     */
    @POST("api/cloud/application/list/remove")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> applicationRemoveMembers(@Body RequestBody body);

    /**
     * Changes the state of entries in that application list; the state and ids are inside the
     * body.
     */
    @POST("api/cloud/application/list/updateState")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateState( @Body RequestBody body);

    /**
     * The payload is an untyped map, so callers must look up keys by name and cast each value
     * themselves.
     */
    @POST("api/cloud/application/list/checkApplication")
    Observable<BaseModel<Map<String,Object>>> checkApplication( @Body RequestBody body);


    /**
     * Leaves the teams named in the body; the response carries only the BaseModel envelope, with
     * no typed payload.
     */
    @POST("api/cloud/team/exitTeams")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> exitTeams(@Body RequestBody body);



    /**
     * Triggers the invite SMS; the recipient data comes entirely from the body.
     */
    @POST("api/cloud/team/sendInviteSms")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> sendInviteSms(@Body RequestBody body);


    /**
     * Team-level removal, distinct from removeProjectMembers, which removes members from a single
     * project.
     */
    @POST("api/cloud/team/remove")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> removeMembers(@Body RequestBody body);




    /**
     * Renames a team member; the response is the raw BaseModel envelope.
     */
    @POST("api/cloud/team/updateMemberName")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateMemberName(@Body RequestBody body);

    /**
     * Returns the same ScanDetailModel type as applicationLinkDetail, so the saved link's details
     * arrive in the save response itself.
     */
    @POST("api/cloud/application/link/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel<ScanDetailModel>> applicationLinkSave(@Body RequestBody body);

    /**
     * Sends no parameters and reads back the ScanDetailModel of the current invitation link.
     */
    @GET("api/cloud/application/link/detail")
    Observable<BaseModel<ScanDetailModel>> applicationLinkDetail();

    /**
     * Updates the link created by applicationLinkSave and returns only the envelope, so callers
     * needing fresh details call applicationLinkDetail again.
     */
    @POST("api/cloud/application/link/updateLink")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateApplicationLink(@Body RequestBody body);

    //协同-----------------end---------------------

    //我的分享----------------------------------------------------start---------------

    @POST("api/cloud/receive/send/link/iShare")
    Observable<BaseModel<ShareData>> queryMyShare( @Body RequestBody body);

    /**
     * Cancels the shares identified in the body; paired with queryMyShare, which lists them.
     */
    @POST("api/cloud/receive/send/link/cancelSharing")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> cancelSharing(@Body RequestBody body);

    //清除已失效的分享
    @POST("api/cloud/receive/send/link/clearLoseEfficacy")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> clearLoseEfficacy();

    /**
     * Returns read and download records for the share selected in the body, as a plain unpaged
     * list.
     */
    @POST("api/cloud/receive/send/read/down/record/queryRecord")
    Observable<BaseModel<List<ShareRecordModel>>> queryShareReadDownRecord( @Body RequestBody body);

    /**
     * A POST with no body parameter: linkId goes in the query string and Retrofit sends an empty
     * request body.
     */
    @POST("api/cloud/receive/send/link/getLinkIsRemove")
    Observable<BaseModel> getLinkIsRemove(@Query("linkId")String linkId);
    //我的分享----------------------------------------------------end---------------

    //与我分享------------------------------------------------------start-------------

    @POST("api/cloud/receive/send/link/shareWithMe")
    Observable<BaseModel<ShareData>> queryShareWithMe( @Body RequestBody body);

    /**
     * Project-level counterpart of checkApplication, with the same untyped map payload that
     * callers must read by key.
     */
    @POST("api/cloud/project/user/application/checkApplication")
    Observable<BaseModel<Map<String,Object>>> checkProjectApplication( @Body RequestBody body);

    //与我分享--------------------------------------------------end---------------

    //公共分享弹框-------------------------------------------start---------------

    @POST("api/cloud/file/info/isPopup")
    Observable<BaseModel<Boolean>> isSharedProjectDirOrFile( @Body RequestBody body);


    /**
     * Fetches the ShareModel for the link described in the body.
     */
    @POST("api/cloud/receive/send/link/getLink")
    Observable<BaseModel<ShareModel>> getShareFile( @Body RequestBody body);

    /**
     * Creates a share link; the payload is a ProjectFileOrDirModel rather than a ShareModel.
     */
    @POST("api/cloud/receive/send/link/generate/Link")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel<ProjectFileOrDirModel>> generateLink(@Body RequestBody body);

    /**
     * Records a read and returns the updated ShareModel in the same response.
     */
    @POST("api/cloud/receive/send/link/updateReadRecord")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel<ShareModel>> updateReadRecord(@Body RequestBody body);

    /**
     * Bumps the download count for the link given in the body.
     */
    @POST("api/cloud/receive/send/link/updateDownCount")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateDownCount(@Body RequestBody body);

    /**
     * Adds an existing link; the response has no typed payload.
     */
    @POST("api/cloud/receive/send/link/addLink")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> addLink(@Body RequestBody body);

    /**
     * The payload is a boxed Long, so a caller that unboxes it when the envelope holds no value
     * gets a NullPointerException.
     */
    @POST("api/cloud/file/info/queryDirId")
    Observable<BaseModel<Long>> queryAppFileRootDirId(@Body RequestBody body);

    /**
     * Removes a link; it is separate from cancelSharing, which targets the caller's own shares.
     */
    @POST("api/cloud/receive/send/link/removeLink")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> removeLink(@Body RequestBody body);

    /**
     * Lists candidate destination directories, in the ProjectMoveDirModel shape, for the move made
     * by moveFileOrDir.
     */
    @POST("api/cloud/file/dir/queryMoveDir")
    Observable<BaseModel<List<ProjectMoveDirModel>>> queryMoveDir(@Body RequestBody body);

    /**
     * Overloaded with the checkFileInfo method below on the same path: this one sends form fields
     * in the body and returns a Call with a Boolean payload, and Retrofit leaves out any field
     * whose value is null.
     */
    @POST("api/cloud/file/info/checkFileInfo")
    @FormUrlEncoded
    Call<BaseModel<Boolean>> checkFileInfo(@Field("userId") String userId,
                                           @Field("projectId") String projectId,
                                           @Field("dirIds") String dirIds,
                                           @Field("fileIds") String fileIds,
                                           @Field("parentId") String parentId,
                                           @Field("models") String models);

    /**
     * Performs the move checked by checkFileInfo; it is sent without the Client-Id header that
     * most other writes add.
     */
    @POST("api/cloud/file/dir/moveFileOrDir")
    Observable<BaseModel> moveFileOrDir( @Body RequestBody body);

    /**
     * Same endpoint as the form-encoded overload, but its four values go in the URL query string,
     * it has no dirIds or parentId, and it returns an Observable with an untyped envelope.
     */
    @POST("api/cloud/file/info/checkFileInfo")
    Observable<BaseModel> checkFileInfo(@Query("userId") String userId,
                                        @Query("projectId") String projectId,
                                        @Query("fileIds") String fileIds,
                                        @Query("models") String models);

    /**
     * Submits a request to join a project, the step that checkProjectApplication precedes.
     */
    @POST("api/cloud/project/user/application/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> projectApplicationSave( @Body RequestBody body);

    //公共分享弹框----------------------------------------------------end------------
    //项目----------------------------------------------------start------------
    @GET("api/cloud/project/myproject/query")
    Observable<BaseModel<List<CloudProjectModel>>> queryProject(@Query("searchValue") String searchValue);


    /**
     * Creates a project from the body; the response does not include the new project.
     */
    @POST("api/cloud/project/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> addProject( @Body RequestBody body);

    /**
     * Updates a project; the body must identify which one.
     */
    @POST("api/cloud/project/update")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateProject( @Body RequestBody body);

    /**
     * Retrofit URL-encodes the id before substituting it into the path, so characters such as
     * slashes cannot change the route.
     */
    @DELETE("api/cloud/project/delete/{id}")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> deleteProject(@Path("id") String id);

    /**
     * The Java parameter searchInfo is sent as searchValue; projectId fills the path, and a null
     * search or sort string is left out of the query.
     */
    @GET("api/cloud/project/user/list/{projectId}")
    Observable<BaseModel<MyProjectTeamData>> myProjectMembers(@Path("projectId")String projectId,
                                                              @Query("searchValue")String searchInfo,
                                                              @Query("current") int current,
                                                              @Query("size") int size,
                                                              @Query("desc") String desc,
                                                              @Query("ascs") String ascs);

    /**
     * Unpaged counterpart of myProjectMembers that returns all members of the project as a plain
     * String array.
     */
    @GET("api/cloud/project/user/allList/{projectId}")
    Observable<BaseModel<String[]>> myProjectMembersId(@Path("projectId")String projectId);

    /**
     * The Java name logType is sent as type; a null desc or memberName is dropped from the query
     * while the int paging values are always sent.
     */
    @GET("api/cloud/project/user/application/list")
    Observable<BaseModel<InvitationData>> projectApplicationList(@Query("memberName") String memberName,
                                                                 @Query("current") int current,
                                                                 @Query("size") int size,
                                                                 @Query("type")int logType,
                                                                 @Query("projectId")String projectId,
                                                                 @Query("desc") String desc);

    /**
     * Removes entries from the project application list, mirroring applicationRemoveMembers for
     * teams.
     */
    @POST("api/cloud/project/user/application/remove")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> projectApplicationRemoveMembers(@Body RequestBody body);

    @HTTP(method = "DELETE", path = "api/cloud/project/user/delete",hasBody = true)
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> removeProjectMembers(@Body RequestBody body);

    /**
     * Updates a project application, typically its state, from the body.
     */
    @POST("api/cloud/project/user/application/update")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> projectApplicationUpdate(@Body RequestBody body);

    /**
     * Returns a Call, so the caller can fetch the project synchronously with execute() or
     * asynchronously with enqueue().
     */
    @POST("api/cloud/project/user/application/getProject")
    @FormUrlEncoded
    Call<BaseModel<CloudProjectModel>> queryProjectById(@Field("projectId") String projectId);

    /**
     * Reads the project invitation link; unlike applicationLinkDetail, it is scoped by projectId.
     */
    @GET("api/cloud/project/user/link/detail")
    Observable<BaseModel<ScanProjectDetailModel>> projectLinkDetail(@Query("projectId") String projectId);

    /**
     * Saves the project link and returns its details in the same ScanProjectDetailModel shape as
     * projectLinkDetail.
     */
    @POST("api/cloud/project/user/link/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel<ScanProjectDetailModel>> projectLinkSave(@Body RequestBody body);

    /**
     * Updates the project link; returns only the envelope.
     */
    @POST("api/cloud/project/user/link/updateLink")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateProjectLink(@Body RequestBody body);

    /**
     * A PUT whose two values fill the path segments; with no body parameter, Retrofit sends an
     * empty body.
     */
    @PUT("api/cloud/project/user/quit/{projectId}/{userId}")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> quitProject(@Path("projectId") String projectId,@Path("userId") String userId);

    /**
     * Invites members to a project using the same body-driven pattern as inviteMembers.
     */
    @POST("api/cloud/project/user/save/web")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> inviteMembersForProject( @Body RequestBody body);

    /**
     * Renames a member within a project, in contrast to updateMemberName, which works at team
     * level.
     */
    @POST("api/cloud/project/user/updateProjectUser")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateProjectMemberName( @Body RequestBody body);

    /**
     * Returns a Call yielding the role names the current user holds in the given project, as a
     * list of strings.
     */
    @GET("api/cloud/project/user/role")
    Call<BaseModel<List<String>>> queryUserRoleInProject(@Query("projectId")String projectId);

    //项目----------------------------------------------------end------------
    //云盘-收藏 最近-----------------------------------------start------------
    @POST("api/cloud/accesshistory/save")
    Observable<BaseModel> addAccessHistory(@Query("sourceId") String sourceId,
                                           @Query("sourceType") String sourceType,
                                           @Query("previewSuffix") String previewSuffix);

    /**
     * Sends its values as form fields and returns the resolved URL as a String payload.
     */
    @FormUrlEncoded
    @POST("api/cloud/file/info/queryFielUrlApp")
    Observable<BaseModel<String>> queryFileUrl(@Field("fileDirId") String fileDirId,
                                               @Field("type") String type);


    /**
     * Same form-field pattern as queryFileUrl, keyed by file info id instead of a directory id.
     */
    @FormUrlEncoded
    @POST("api/cloud/file/info/queryModelUrl")
    Observable<BaseModel<String>> queryModelUrl(@Field("fileInfoId") String fileInfoId,
                                               @Field("type") String type);

    /**
     * Paged access history; the int paging values are always sent and a null accessSourceType is
     * left out of the query.
     */
    @GET("api/cloud/accesshistory/page")
    Observable<BaseModel<RecentFileData>> queryRecentFileList(@Query("current") int current,
                                                              @Query("size") int size,
                                                              @Query("accessSourceType") String accessSourceType);

    /**
     * DELETE with a query filter; if accessSourceType is null, Retrofit sends the request without
     * that parameter.
     */
    @DELETE("api/cloud/accesshistory/remove/all")
    Observable<BaseModel> clearRecentFile(@Query("accessSourceType") String accessSourceType);

    //应用列表
    @POST("api/cloud/file/info/query")
    Observable<BaseModel<ProjectFileData>> queryAppFileDir( @Body RequestBody body);

    //云盘-收藏 最近-----------------------------------------end-------------
    @POST("api/cloud/file/info/updateAttId")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateAttrId(@Body RequestBody body);
    /**
     * Lists attachment files for what the body selects, as a plain list.
     */
    @POST("api/cloud/file/info/queryAttFile")
    Observable<BaseModel<List<AttrFileModel>>> queryAttrFile(@Body RequestBody body);

    /**
     * Returns the notice count as a boxed Integer, so it can be null when the envelope carries no
     * data.
     */
    @GET("api/cloud/notice/count")
    Observable<BaseModel<Integer>> queryInformationNum();

    /**
     * A POST with no body: the paging values travel as query parameters and the request body is
     * empty.
     */
    @POST("api/cloud/order/user/rel/queryOrder")
    Observable<BaseModel<RecordListResp<OrderRecordModel>>> queryOrderApp(
            @Query("current") int current,
            @Query("size") int size
    );

    /**
     * Takes no parameters and lists orders that have no invoice yet.
     */
    @POST("api/cloud/order/user/rel/queryNoInvoiceOrder")
    Observable<BaseModel<List<NoInvoiceModel>>> queryNoInvoiceOrder();

    /**
     * Lists the available payment types in one unpaged response.
     */
    @POST("api/cloud/charge/info/paymentList")
    Observable<BaseModel<List<PaymentTypeModel>>> queryPaymentList();

    /**
     * The query string is fixed in the path, so callers cannot change the size or sort order of
     * the privilege list.
     */
    @GET("api/cloudUserClient/memberCenter/queryMemberPrivilege?size=100&ascs=sort_code")
    Observable<BaseModel<RecordListResp<MemberPrivilegeModel>>> queryMemberPrivilege();

    /**
     * Expansion records, paged through query parameters on a POST with an empty body.
     */
    @POST("api/cloud/order/user/rel/queryExpansion")
    Observable<BaseModel<RecordListResp<ExpansionRecordModel>>> queryExpansion(
            @Query("current") int current,
            @Query("size") int size
    );

    /**
     * A null descs is dropped from the query, leaving only the paging values.
     */
    @GET("api/cloud/invoice/list/own")
    Observable<BaseModel<RecordListResp<InvoiceRecordModel>>> queryInvoiceRecords(
            @Query("current") int current,
            @Query("size") int size,
            @Query("descs")String descs
    );

    //获取优惠活动列表
    @GET("api/cloud/event/list?status=1&descs=create_time&size=1000")
    Observable<BaseModel<DiscountData>> queryDiscount();

    //根据chargeInfo 查询优惠券
    @GET("api/cloud/coupon/list/by/chargeInfoId")
    Observable<BaseModel<List<CouponModel>>> queryCouponByChargeInfo(@Query("chargeInfoId") String chargeInfoId);

    //查询用户具备优惠券信息
    @GET("api/cloud/coupon/list/user?userId=")
    Observable<BaseModel<List<CouponModel>>> queryCouponByUserInfo();

    //上传文件保存---上传成功后关联项目目录
    @FormUrlEncoded
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/file/info/uploadFileSave")
    Call<BaseModel<FileUploadInfoModel>> fileChunkUploadSave(@Field("projectId") String projectId,
                                                             @Field("dirId") String dirId,
                                                             @Field("fileId") String fileId,
                                                             @Field("fileName") String fileName);
    //上传文件保存---上传成功后关联项目目录
    @FormUrlEncoded
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/file/info/uploadFileSave")
    Observable<BaseModel<FileUploadInfoModel>> fileUploadSaveObservable(@Field("projectId") String projectId,
                                                             @Field("dirId") String dirId,
                                                             @Field("fileId") String fileId,
                                                             @Field("fileName") String fileName);
    /**
     * Interface fields are implicitly public static final, so this path is a compile-time
     * constant; no annotated method here binds it, so any request to it is built outside these
     * methods.
     */
    String INIT_BLOCK_UPLOAD_URL = "api/cloud/file/multipart/init";
    //文件重名检查
    @FormUrlEncoded
    @POST("api/cloud/file/checkFileApp")
    Call<BaseModel> checkFileExistByName(@Field("projectId") String projectId,
                                         @Field("fileNames") String fileNames,
                                         @Field("dirId") String dirId,
                                         @Field("relativePath") String relativePath);
    //文件md5检查（秒传）
    @GET("api/cloud/file/{fileMd5}")
    Call<BaseModel<FileUploadInfoModel>> checkFileExistByMd5(@Path("fileMd5") String fileMd5);
//合并文件
    @POST("api/cloud/file/multipart/merge")
    Call<BaseModel<FileUploadInfoModel>> fileChunkUploadMerge(@Body FileUploadInfoModel fileUploadInfoModel);
    //上传列表数据保存
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/file/upload/list/save")
    Call<BaseModel> saveUploadedRecord(
            @Body List<ParamUploadListSaveModel> paramUploadListSaveModelList);

    /**
     * Fetches the saved upload list filtered by type, sent as a form field.
     */
    @FormUrlEncoded
    @POST("api/cloud/file/upload/list/query")
    Observable<BaseModel<List<UploadListModel>>>queryAllUploadedRecord(@Field("type") String  type);

    /**
     * All ids go in one form field, so the caller packs several ids into a single string.
     */
    @FormUrlEncoded
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/file/upload/list/remove")
    Observable<BaseModel> removeUploadedRecord(@Field("ids") String ids);

    /**
     * Clears the whole upload list for one type.
     */
    @FormUrlEncoded
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/file/upload/list/clearAll")
    Observable<BaseModel> clearUploadedRecord(@Field("type") String  type);

    /**
     * Polls the preview state of one uploaded file and returns it in the FileUploadInfoModel
     * shape.
     */
    @FormUrlEncoded
    @POST("api/cloud/file/upload/list/queryPreviewState")
    Observable<BaseModel<FileUploadInfoModel>>queryPreviewState(@Field("fileId") String fileId);


    //提交订单接口,（不通知支付宝）即取消订单
    @POST("api/blade-pay/order/noPayment")
    Observable<BaseModel> noPayment(@Body ParamPayModel paramPayModel);


    //取消订单接口,（不通知支付宝）即取消订单
    @POST("api/blade-pay/order/cancel")
    Observable<BaseModel> cancelOrder(@Query("orderId") String orderId);

    //使用阿里支付
    @POST("api/blade-pay/alipay/appPay")
    Observable<BaseModel<String>> queryAliPayOrder(@Body ParamPayModel paramPayModel);

    //使用微信支付
    @POST("api/blade-pay/wxpay/appPay")
    Observable<BaseModel<WxPayOrderModel>> queryWxPayOrder(@Body ParamPayModel paramPayModel);


    //APP添加发票算提供接口
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/invoice/save")
    Observable<BaseModel> invoiceSave(@Body ParamInvoiceSave map);

    //获取上传OSS的凭证
    @POST("api/oss/file/getStsToken")
    Call<BaseModel<OssInfoModel>> getOssInfo();

    //OSS obs-检查文件是否存在
    @GET("api/oss/file/{fileMd5}")
    Call<BaseModel<FileUploadInfoModel>> checkOssFileExistByMd5(@Path("fileMd5") String fileMd5);
    //OSS初始化
    String INIT_OSS_BLOCK_UPLOAD_URL = "api/oss/file/multipart/init";
    //OSS合并文件
    @POST("api/oss/file/multipart/merge")
    Call<BaseModel<FileUploadInfoModel>> fileOssChunkUploadMerge(@Body FileUploadInfoModel fileUploadInfoModel);

    //模型转换
    @POST("api/cloud/file/info/modelConvert")
    @FormUrlEncoded
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> modelConvert(@Field("fileInfoId") String fileId,
                                @Field("modelType") String toModelType,
                                @Field("convertType") String convertType);

    //模型转换
    @POST("api/cloud/file/info/modelConvertVueRvm")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> modelConvertVueRvm(@Body RequestBody body);

    /**
     * Creates a directory through the dir/save path.
     */
    @POST("api/cloud/file/dir/save")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> projectSaveSpace( @Body RequestBody body);

    /**
     * The Java parameter number is sent as the id query value.
     */
    @POST("api/cloudExplain/explainManage/queryUnfoldTree?")
    Observable<BaseModel<List<QuestionModel>>> queryUnfoldTree(@Query("id") String number,@Query("type") String type);
    /**
     * Requests a summary list sized by the count query parameter.
     */
    @POST("api/cloudExplain/explainManage/queryBreviaryData")
    Observable<BaseModel<List<QuestionModel>>> queryBreviaryData(@Query("count") int count);
    /**
     * Searches by title, passed as a query value on an empty-bodied POST.
     */
    @POST("api/cloudExplain/explainManage/searchTitle")
    Observable<BaseModel<List<QuestionModel>>> searchTitle(@Query("searchTitle") String title);
    /**
     * Returns the whole explanation tree, with no parameters.
     */
    @POST("api/cloudExplain/explainManage/queryExplainTree")
    Observable<BaseModel<List<QuestionTreeModel>>> queryExplainTree();

    /**
     * Paged notice list whose criteria are in the body.
     */
    @POST("api/cloud/notice/list")
    Observable<BaseModel<NoticeData>> queryNotice(@Body RequestBody body);

    /**
     * Updates a single notice by id, passed in the query string.
     */
    @POST("api/cloud/notice/update")
    Observable<BaseModel> updateNotice(@Query("id") String id);

    /**
     * Marks all notices read in one call, with no parameters.
     */
    @POST("api/cloud/notice/readAll")
    Observable<BaseModel> readAllNotice();

    //保存用户信息设置情况
    @POST("api/cloud/user/message/setUserMessageApp")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> saveNoticeSetting( @Body RequestBody body);
    //app消息设置查询页面信息
    @GET("api/cloud/user/message/queryApp")
    Observable<BaseModel<MessageSettingModel>> queryNoticeSettingList();

    //获取公告信息
    @GET("api/cloud/notice/setting/queryNoticePop")
    Observable<BaseModel<List<NoticePopModel>>> queryNoticePop();

//查询用户使用空间大小
    @GET("api/cloudUserSpace/queryUserSpaceInfo")
    Observable<BaseModel<UserSpaceModel>> queryUserSpaceInfo();

    /**
     * Returns a Call; the ids go in one form field, the same packing as removeUploadedRecord.
     */
    @FormUrlEncoded
    @POST("api/cloud/file/info/convertModelWlk")
    Call<BaseModel> convertModelWlk(@Field("ids") String fileIds);

    /**
     * Returns the upload spaces allowed for the given project and parent, as form fields.
     */
    @POST("api/cloud/model/file/rel/queryUploadPerm")
    @FormUrlEncoded
    Observable<BaseModel<List<UploadSpaceModel>>> queryUploadSpace(@Field("projectId") String projectId,
                                                                   @Field("parentId") String parentId);



    //按完整地址发起的请求，一个get 一个post
    @GET
    Call<ResponseBody> getRequest(@Url String url);

    @POST
    Call<ResponseBody> postRequest(@Url String url);


    /**
     * Copies one file; the result arrives as a CopyFileResultModel.
     */
    @FormUrlEncoded
    @POST("api/oss/file/copyFile")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel<CopyFileResultModel>> copyFile(@Field("fileId") String fileId);




    /**
     * Lists the groups of one project, with projectId filling the path.
     */
    @GET("api/cloud/project/group/list/{projectId}")
    Observable<BaseModel<List<ProjectGroupModel>>> queryProjectGroupList(@Path("projectId")String projectId);


    /**
     * Adds users to a project group as described by the body.
     */
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    @POST("api/cloud/project/group/user/addGroupUser")
    Observable<BaseModel> addGroupUser( @Body RequestBody body);


    //模型拆分
    //查询解析节点
    @POST("api/cloudModel/modelNode/queryTreeData")
    Observable<BaseModel<List<SplitTreeModel>>> queryModelSplitTree(@Query("parentId")String parentId);

    //查询所有的导出记录
    @POST("api/cloudModel/modelExport/queryList")
    Observable<BaseModel<List<ExportRecordModel>>> queryAllExportRecord();

    //删除全部的模型导出记录
    @DELETE("api/cloudModel/modelExport/deleteAll")
    Observable<BaseModel> deleteAllExportRecord();

    //删除单条模型导出记录
    @DELETE("api/cloudModel/modelExport/deleteById")
    Observable<BaseModel> deleteExportRecordById(@Query("id")String id);


    /**
     * Despite the download name, it yields a String payload through a Call, not the file bytes.
     */
    @POST("api/cloudModel/modelLibraryFile/getAppDownUrl")
    Call<BaseModel<String>> downloadModelLibraryFile(@Query("fileId")String id);


    //查询模型库文件目录
    @FormUrlEncoded
    @POST("api/cloudModel/modelLibraryDir/query")
    Observable<BaseModel<List<ModelLibraryDirModel>>> queryModelLibraryDir(@Field("root")boolean root,
                                                  @Field("parentId")String parentId);

    //搜索模型库文件列表
    @GET("api/cloudModel/modelLibraryFile/list")
    Observable<BaseModel<ModelLibraryFileResponse>> queryModelLibraryFile(@Query("fileName")String fileName,
                                                                          @Query("dirId")String dirId,
                                                                          @Query("recursion")int recursion);

    //获取上传文模型的路径地址
    @FormUrlEncoded
    @POST("api/cloudModel/modelLibraryFile/getFullPath")
    Observable<BaseModel<String>> queryModelLibraryFileUrl(@Field("fileId")String id);

    /**
     * All three values go in the query string of a POST with an empty body; isfile is an int flag
     * that decides how id is read.
     */
    @POST("api/cloud/file/dir/updateName")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> updateProjectFileName(@Query("id") String id,
                                                @Query("dirName") String dirName,
                                                @Query("isfile") int isfile);

    /**
     * Deletes the files or directories listed in the body.
     */
    @POST("api/cloud/file/info/delete")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Observable<BaseModel> projectDeleteSpace(@Body RequestBody body);

    /**
     * The phone number fills a path segment and is URL-encoded by Retrofit.
     */
    @GET("api/cloud/team/phone/{phone}")
    Observable<BaseModel<UserInfoModel>> queryPeopleByPhone(@Path("phone")String phone);

    /**
     * Uses the api/backend prefix instead of api/cloud, yet resolves against the same base URL.
     */
    @GET("api/backend/user/personInfo")
    Observable<BaseModel<UserModel>> personInfo(@Query("userId") String userId);

    /**
     * Paged search over split-tree nodes, with all values in the query string.
     */
    @POST("api/cloudModel/modelNode/searchNode")
    Observable<BaseModel<List<SplitTreeModel>>> searchModelSplitNode(@Query("nodeName")String nodeName,
                                                                     @Query("current")int current,
                                                                     @Query("size")int size);

    /**
     * Starts an export for one file, passed as a form field.
     */
    @FormUrlEncoded
    @POST("api/cloudModel/modelNode/exportWlkxFile")
    Observable<BaseModel> exportWlkxFile(@Field("fileId")String fileId);

    /**
     * Sends no parameters and returns only the envelope.
     */
    @POST("api/cloudModel/modelNode/unloadWlkxFile")
    Observable<BaseModel> uninstallWlkxFile();

    @GET("api/cloud/file/info/downloadFile")
    @Headers("Client-Id:Q29sbGFiQ3JhZnQ=")
    Call<ResponseBody> downloadProjectFile(@Query("fileId") String fileId);

    /**
     * Download benefits come back as a map from name to Integer count, so callers read each by
     * key.
     */
    @GET("api/cloud/file/info/queryDownBenefits")
    Observable<BaseModel<Map<String,Integer>>> queryDownBenefits();

    /**
     * Returns a Call whose String payload names the upload type, fetched with no parameters.
     */
    @POST("api/cloud/file/getUploadType")
    Call<BaseModel<String>> getUploadType();

    /**
     * The list of string maps is serialized by the configured converter as an array of objects,
     * one per entry.
     */
    @POST("api/cloud/statistics/save")
    Observable<BaseModel> updateThreeModelOperationHistory(@Body List<Map<String, String>> msgs);

    //检查用户是否是vip
    @POST("api/api/cloud/project/checkProjectIsAdeq")
    Observable<BaseModel> checkIsVip();

    /**
     * Returns the user's permissions on what the body selects, as a plain String array.
     */
    @POST("api/cloud/file/user/perm/rel/queryPermByUser")
    Observable<BaseModel<String[]>> queryPermByUser( @Body RequestBody body);

    /**
     * Takes no parameters and lists privilege data entries for comparison.
     */
    @POST("api/cloudPrivilege/privilegeContrast/queryPrivilegeData")
    Observable<BaseModel<List<PrivilegeData>>> queryPrivilegeType();

}
