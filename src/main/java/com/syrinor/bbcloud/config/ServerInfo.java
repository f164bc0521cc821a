/*
 * Holds the app's server endpoints: three base addresses that are resolved on demand, plus a long
 * list of API paths and query suffixes. Each getter returns its static field if it is non-empty,
 * otherwise the value saved under a preference key through SpUtil, otherwise a built-in default,
 * and stores the result back so later calls skip the lookup. resetAllUrl overwrites the request
 * and upload addresses with their defaults and clears LOGO. Most path constants are relative and
 * contain brace placeholders that callers must fill in; a few are absolute addresses or bare query
 * strings.
 */
package com.syrinor.bbcloud.config;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.SpUtil;

public class ServerInfo {

    /**
     * Fallback hosts, used when neither the cached field nor the saved preference has a value;
     * both the getters and resetAllUrl take their defaults from here.
     */
    private static String DEFAULT_REQUEST_URL = "https://rest.cloudvendor.example";
    private static String DEFAULT_UPLOAD_URL = "https://storage.cloudvendor.example";
    private static String DEFAULT_WEB_URL = "https://web.cloudvendor.example";

    /**
     * Empty means not resolved yet, and TextUtils.isEmpty treats null the same way. Because these
     * fields are public and writable, assigning a non-empty value bypasses both the saved
     * preference and the default.
     */
    public static String REQUEST_URL = "";
    public static String FILE_URL = "";
    public static String WEB_URL = "";
    /**
     * These are relative paths like the constants below, but they are not final, so they can be
     * reassigned at run time.
     */
    public static String FILE_RESTRICT = "/api/CompanySettings/SecurityLevel";
    public static String IP_RESTRICT = "/api/CompanySettings/IpRestriction";
    //theme
    public static String LOGO = "";
    /**
     * Starts empty and, unlike LOGO, is not cleared by resetAllUrl.
     */
    public static String LOGIN_BG = "";

    /**
     * Resolves in three steps: the cached field, then the server_url preference with an empty
     * fallback, then the default. Example: with REQUEST_URL empty and nothing saved under
     * server_url, the first step leaves the field empty and the second sets it to
     * DEFAULT_REQUEST_URL. Every later call returns that cached value without reading the
     * preference again, even if server_url is saved afterwards.
     */
    public static String getRequestUrl() {
        REQUEST_URL = TextUtils.isEmpty(REQUEST_URL) ? SpUtil.readString("server_url", "") : REQUEST_URL;
        REQUEST_URL = TextUtils.isEmpty(REQUEST_URL) ? DEFAULT_REQUEST_URL : REQUEST_URL;
        return REQUEST_URL;
    }

    /**
     * Resolves the same way as getRequestUrl, keyed on file_url; because of the caching, a value
     * saved under file_url only takes effect if FILE_URL is still empty when this is called.
     */
    public static String getUploadUrl() {
        FILE_URL = TextUtils.isEmpty(FILE_URL) ? SpUtil.readString("file_url", "") : FILE_URL;
        FILE_URL = TextUtils.isEmpty(FILE_URL) ? DEFAULT_UPLOAD_URL : FILE_URL;
        return FILE_URL;
    }

    /**
     * Follows the same steps with the web_url key. resetAllUrl does not touch WEB_URL, so a web
     * address already cached stays in force after a reset.
     */
    public static String getWebUrl() {
        WEB_URL = TextUtils.isEmpty(WEB_URL) ? SpUtil.readString("web_url", "") : WEB_URL;
        WEB_URL = TextUtils.isEmpty(WEB_URL) ? DEFAULT_WEB_URL : WEB_URL;
        return WEB_URL;
    }

    /**
     * Sets the fields to the defaults instead of emptying them, so the next getRequestUrl or
     * getUploadUrl call returns the default without consulting the saved server_url or file_url
     * values.
     */
    public static void resetAllUrl() {
        REQUEST_URL = DEFAULT_REQUEST_URL;
        FILE_URL = DEFAULT_UPLOAD_URL;
        LOGO = "";
    }

    /**
     * From here on most paths start with '/' and carry no host; those ending in '/' leave room for
     * a further segment to be appended.
     */
    public static final String SUB_FOLDERS = "/api/folders/list/";

    /**
     * An absolute address with its own host, so it does not depend on the resolved request URL.
     */
    public static final String GET_SERVER_URL = "https://api.cloudvendor.example/api/Ip";

    public static final String LOGIN = "/api/Client/Create";

    public static final String CREATE_FOLDER = "/api/folders/";

    public static final String DEL_FOLDER = "/api/folder/";

    public static final String DEL_FILE = "/api/file/";

    /**
     * Paging is fixed in the string: page 1 with 20 entries per page.
     */
    public static final String NOTICE = "/api/Notice/Receive/Pager?pageindex=1&pagesize=20";

    public static final String CREATE_ROOT_FOLDER = "/api/RootFolder/Create";

    public static final String GET_USER_LIST = "/api/Company/GetUserList";

    public static final String POLICY = "/api/policy";

    public static final String SESSION_KEY = "/api/SessionKey/Get?shortToken=false";

    public static final String MESSAGE_LIST = "/api/Review/GetReviewEventByUserId";

    public static final String SEND_EMAIL = "/api/fileurl/email/";

    public static final String RECENT_USE = "/api/Recently/file";

    public static final String REGISTER = "/register";

    public static final String QUICK_UPLOAD = "/api/Storages/Upload/Check/";

    public static final String UPLOAD_HEAD_URL = "/api/file/uploadavatar";

    public static final String NOTICE_DETAIL_URL = "/api/Notice/";

    public static final String CUSTOMIZATION = "/api/companysettings/customization";

    /**
     * Placeholders in braces, here {treeId} and {fileId}, are literal text and must be replaced
     * before the path is requested.
     */
    public static final String GET_FILE_SHARE_LINKS = "/api/FileUrl/Link/RootFolder/{treeId}/File/{fileId}";

    public static final String GET_FOLDER_LINKS = "/api/FolderUrl/Link/RootFolder/{treeId}/Folder/{folderId}";

    public static final String DELETE_NOTICE = "/api/Notice/Receive/";

    public static final String GET_SUGGESTION_BY_USER = "/api/Suggestion/GetByUser";

    /**
     * Mixes a {userid} placeholder with the fixed query values TreeId=0 and PackageId=0.
     */
    public static final String GET_HEAD_URL = "/api/File/GetAvatarDownloadUrl?userId={userid}&TreeId=0&PackageId=0";

    /**
     * A full http address, not a relative path.
     */
    public static final String PRIVATE_INFO = "http://www.cloudvendor.example/serviceagreement.htm";

    /**
     * Both the 1 in the path and numeral=20 are fixed in the string.
     */
    public static final String GET_RECENT_USER_LIST = "/api/Recently/1/contact?numeral=20";

    public static final String DELETE_PACKAGE = "/api/v2/packagefile/delete";

    public static final String DEL_SHARE_FILE = "/api/FileUrl/Remove/";

    public static final String DELETE_FOLDER_LINK = "/api/FolderUrl/Remove/";

    public static final String GET_USER_INFO = "/api/Account/GetUserProfile";

    public static final String GEN_FOLDER_LINK = "/api/FolderUrl/{rootFolderId}/folder/{folderId}/send";

    public static final String WEBSITE = "http://www.cloudvendor.example";

    public static final String GET_RECORD_LIST = "/api/User/GetNewsFeedSet";

    public static final String WX_LOGIN = "/api/wxLogin/New/WebWxLogin/{code}/{state}/{wxTypeId}";

    public static final String SEARCH_CONTACTOR = "/api/search/user/pager";

    public static final String FORGET_PASSWORD = "/forget";

    public static final String WX_UNBIND = "/api/Account/WechatUnbundling";

    public static final String UPDATE_NAME = "/api/Account/AppUpdateUserProfile";

    public static final String ROOT_FOLDER_LIST = "/api/RootFolder/List";

    public static final String GET_SHARE_FILE_LIST = "/api/FileUrl/GetFileLinkList?valid=true";

    public static final String END_COMMENTS = "/api/Comment/review/CompleteReview/";

    public static final String GET_FILE_COMMENTS = "/api/Comment/review/Detail/";

    /**
     * The redirect_url value embedded here is the same text as AD_REDIRECT_URL.
     */
    public static final String AD_LOGIN = "/saml/login?client_type=android&redirect_url=http://127.0.0.1/?token=";

    public static final String AD_REDIRECT_URL = "http://127.0.0.1/?token=";

    public static final String GET_STORAGE_URL = "/api/Storages/Upload/";

    public static final String WX_BIND = "/api/Account/BindWechat";

    public static final String SPACE_CREATE = "/api/Space/";

    public static final String GET_SPACE_ICONS = "/api/Space/Avatars";

    public static final String UPDATE_SPACE_HEAD = "/api/Space/SpaceAvatar/";

    public static final String GET_ROOTFOLDER_ATTR_INFO = "/api/Folder/{rootFolderId}/folder/{folderId}";

    public static final String GET_FILE_ATTR_INFO = "/api/File/{rootFolderId}/file/{fileId}";

    public static final String UPDATE_PASSWORD = "/api/Account/AppUpdatePassword";

    public static final String SPACE_MEMBER_MANAGER = "/api/Space/{id}/Holder";

    /**
     * Ends in "type=" with no value, so a type value has to be appended before use.
     */
    public static final String SPACE_LIST = "/api/Space/{userId}/List?type=";

    public static final String SUBMIT_APPROVAL = "/api/WorkFlowForm/WorkFlowForm";

    public static final String GET_MY_REVIEW = "/api/Comment/review/MySendReview";

    public static final String GET_APPROVAL_DETAIL = "/api/WorkFlowForm/WorkFlowForm/Detail/";

    public static final String CHECK_APPROVAL = "/api/WorkFlowTask/UpdateTask";

    /**
     * Four placeholders must be filled: the source tree and id, then the target tree and id.
     */
    public static final String COPY_CUT_FILE = "/api/Copy/Files/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";

    public static final String SPACE_ROOT_FOLDER_LIST = "/api/RootFolder/Space/{spaceId}";

    public static final String GET_GROUP = "/api/Group/GetGroupList";

    public static final String CANCEL_APPROVAL = "/api/WorkFlowForm/WorkFlowForm/Cancel/";

    public static final String GET_APPROVAL_TYPE = "/api/WorkFlow/WorkFlow/GetByCompanyId/";

    /**
     * A query suffix rather than a path; it begins with '?' and selects which items are included.
     */
    public static final String FILE_ARCHIVED = "?include=filed";

    /**
     * The 1 segment is fixed; only {packageID} is substituted.
     */
    public static final String DEL_COMMENT = "/api/v2/packagefile/{packageID}/1/comment/delete";

    public static final String YYT_AD = "/api/YiYanTang/List";

    public static final String GET_MY_APPROVAL = "/api/WorkFlowForm/MySendWorkFlow";

    public static final String DEL_ROOT_FOLDER = "/api/rootfolder";

    public static final String COMPANY_SETTING = "/api/CompanySet";

    /**
     * Unlike FOLDER_ACTIVE, this also includes deleted items.
     */
    public static final String FOLDER_ALL = "?include=active,deleted,shortcut";

    public static final String GET_MY_CHECK_REVIEW = "/api/Comment/review/MyParticipateReview";

    public static final String GET_SECURITY_LEVELS = "/api/FileSecurityLevel/List/RootFolder/";

    public static final String RECENT_TAG = "/api/File/recently/tags/{range}";

    public static final String GET_ARCHIVED_ROOTFOLDER = "/api/RootFolder/Archive/{spaceId}";

    public static final String GET_DEPARTMENT_BY_ID = "/api/Department/";

    public static final String SPACE_MEMBER = "/api/Space/{id}/Holders";

    public static final String GET_MY_CHECK_APPROVAL = "/api/WorkFlowForm/MyAttendWorkFlow";

    public static final String SEARCH = "/api/search/folderfile";

    public static final String SEARCH_CONTENT = "/api/search/engines";

    public static final String SHARE_FILE = "/api/fileurl/";

    public static final String GET_DEPARTMENTS = "/api/Department/Company/List?include=children";

    public static final String FOLDER_ACTIVE = "?include=active,shortcut";

    public static final String SHARE_FOLDER_FILTER = "/api/Shareholder/Filter/{rootFolderId}/{folderId}";

    public static final String EVENTS = "/api/rootfolderevent/listv2";

    /**
     * Ends in '?', so query parameters can follow directly without another separator.
     */
    public static final String DOWNLOAD_URL = "/api/File/GetDownloadUrl?";

    public static final String FILE_TAG = "/api/File/{rootFolderId}/file/{fileId}/version/{fileVersionId}/tag";

    /**
     * fileVersionId is fixed at 0, while rootFolderId and fileId are placeholders.
     */
    public static final String GET_MEDIA_URL = "/api/FileUrl/GetFileUrlPreview?rootFolderId={rootFolderId}&fileVersionId=0&fileId={fileId}";

    /**
     * The File segment is fixed at 0, unlike GET_ROOT_FOLDER_PERMISSION, which takes a {fileId}.
     */
    public static final String GET_PERMISSION = "/api/RootFolder/Permission/{rootFolderId}/Folder/{folderId}/File/0";

    public static final String GET_ROOT_FOLDER_PERMISSION = "/api/RootFolder/Permission/{rootFolderId}/File/{fileId}";

    public static final String SHORT_CUT = "/api/Shortcut/ShortcutFolder";

    /**
     * Holds the same path as EVENTS.
     */
    public static final String GET_MSG_BY_ID = "/api/rootfolderevent/listv2";

    public static final String REQ_ARCHIVE = "/api/Folder/archive";

    public static final String SET_FILE_SECURITY_LEVEL = "/api/File/{rootFolderId}/file/{fileId}/security/{fileSecurityLevelId}";

    public static final String CREATE_FILE_COMMENT = "/api/Comment/{rootfolderId}/file/{fileId}";

    public static final String SEARCH_TAG = "/api/File/tag/search/pager";

    public static final String DELETE_FILE_COMMENTS = "/api/Comment/{commentId}";

    public static final String GET_ARCHIVED_SPACE = "/api/Space/Archive";

    public static final String CANCEL_FOLDER_SHARE = "/api/Shareholder/RootFolder/{rootFolderId}/Folder/{folderId}";

    public static final String GET_PACKAGES = "/api/v2/packagefile/files/share";

    /**
     * The include list is separated by semicolons, not by the commas used in FOLDER_ALL.
     */
    public static final String GET_PACKAGE_FILES = "/api/v2/packagefile/get?include=files;children;childrenfiles;holders;fileurls";

    public static final String CREATE_PACKAGE = "/api/v2/packagefile/create";

    public static final String UPDATE_PACKAGE = "/api/v2/packagefile/update";

    public static final String GET_COMMENTS = "/api/v2/packagefile/{packageID}/1/comment/list";

    public static final String CREATE_COMMENT = "/api/v2/packagefile/{packageID}/1/comment/create";

    public static final String GET_PACKAGES_BY_OTHERS = "/api/v2/packagefile/files/shareToMe?wxTypeId=0";

    public static final String SUGGESTION = "/api/Suggestion";

    /**
     * A query suffix with operation=cut-paste; COPY_CUT_FILE and COPY_CUT_FOLDER contain no '?',
     * so it can be appended to either one as is.
     */
    public static final String COPY_CUT_SUBFIX = "?operation=cut-paste";

    public static final String COPY_CUT_FOLDER = "/api/Copy/Folders/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";

    public static final String APPROVAL_REVIEW = "/api/Comment/review/file/review";

    /**
     * A query-parameter string with no leading '?' and with {Filename}, {dir} and {folderId}
     * placeholders. dataStorageUrl is left empty, and ChunkSize is fixed at 5242880, which is 5 ×
     * 1024 × 1024.
     */
    public static final String UPLOAD_FILE_EXTENTION = "Filename={Filename}&dirId={dir}-{folderId}&source=flashUploader&dataStorageUrl=&Etag=81baa6a0-cca6-6e44-0ebf-684711c8d833-1460360062248&ChunkSize=5242880";

    public static final String SHARE_FOLDER = "/api/shareholder/";

    public static final String FILE_UPLOAD = "/api/file";

}
