package com.cydetia.view.baosws;

public final class R {
    public static final class string {
        public static final int url_gototipoff = 0x7f07047d;
        public static final int web_app_disabled = 0x7f070336;
        public static final int web_bind_success = 0x7f070337;
        public static final int web_no_share = 0x7f070338;
        public static final int web_registered_success = 0x7f070339;
        public static final int web_save_success = 0x7f07033a;
        public static final int web_share_error = 0x7f07033b;
        public static final int web_thank_inform = 0x7f07033c;
        public static final int web_thank_submit = 0x7f07033d;
        public static final int web_url_error = 0x7f07033e;
        public static final int wechat_bind = 0x7f07047e;
        public static final int wechat_key = 0x7f07047f;
        public static final int wechat_unbind = 0x7f070480;
        public static final int weixin_blog_path = 0x7f070481;
        public static final int weixin_feed_path = 0x7f070482;
        public static final int weixin_qrcode_path = 0x7f070483;
        public static final int wx_entry_refused = 0x7f07033f;
        public static final int wx_nonsupport_wechat = 0x7f070340;
        public static final int xlistview_footer_hint_normal = 0x7f070341;
        public static final int xlistview_footer_hint_ready = 0x7f070342;
        public static final int xlistview_header_hint_loading = 0x7f070343;
        public static final int xlistview_header_hint_normal = 0x7f070344;
        public static final int xlistview_header_hint_ready = 0x7f070345;
        public static final int xlistview_header_last_time = 0x7f070346;
    }
    public static final class raw {
        public static final int beep=0x7f050000;

        public static final int notification=0x7f050001;

        public static final int warningtone=0x7f050002;

    }
    public static final class layout {
        public static final int actionbar_bottom         =0x7f030000;
        public static final int actionbar_top            =0x7f030001;
        public static final int activity_about=0x7f030002;

        public static final int activity_add_comunity=0x7f030003;

        public static final int activity_at_option=0x7f030004;

        public static final int activity_backlog=0x7f030005;

        public static final int activity_bind_account=0x7f030006;
        public static final int activity_blog_detail=0x7f030007;

        public static final int activity_comment=0x7f030008;
        public static final int activity_comment_list=0x7f030009;
        public static final int activity_common=0x7f03000a;
        public static final int activity_community_category=0x7f03000b;
        public static final int activity_community_search=0x7f03000c;

        public static final int activity_detail=0x7f03000d;

        public static final int activity_feed_detail=0x7f03000e;
        public static final int activity_feed_search=0x7f03000f;
        public static final int activity_file=0x7f030010;
        public static final int activity_folder_list=0x7f030011;
        public static final int activity_group=0x7f030012;
        public static final int activity_group_list=0x7f030013;
        public static final int activity_group_recommend=0x7f030014;
        public static final int activity_group_search=0x7f030015;
        public static final int activity_groupsignin_list=0x7f030016;
        public static final int activity_hotgroup=0x7f030017;
        public static final int activity_hotperson=0x7f030018;
        public static final int activity_hotpic=0x7f030019;
        public static final int activity_im_conversation=0x7f03001a;
        public static final int activity_im_conversation_setting               =0x7f03001b;
        public static final int activity_im_message_photo            =0x7f03001c;
        public static final int activity_im_soso_map=0x7f03001d;
        public static final int activity_image=0x7f03001e;

        public static final int activity_image_browse=0x7f03001f;
        public static final int activity_image_folder=0x7f030020;
        public static final int activity_image_list=0x7f030021;
        public static final int activity_initiate_chat_list=0x7f030022;

        public static final int activity_intro=0x7f030023;

        public static final int activity_invite_qrcode=0x7f030024;
        public static final int activity_login=0x7f030025;

        public static final int activity_login_logo_big=0x7f030026;

        public static final int activity_login_logo_small=0x7f030027;

        public static final int activity_main=0x7f030028;
        public static final int activity_map_location=0x7f030029;
        public static final int activity_map_search=0x7f03002a;
        public static final int activity_map_select=0x7f03002b;
        public static final int activity_map_view=0x7f03002c;
        public static final int activity_mcommunity=0x7f03002d;
        public static final int activity_multi_image=0x7f03002e;
        public static final int activity_myfeed=0x7f03002f;
        public static final int activity_new=0x7f030030;

        public static final int activity_new_push=0x7f030031;
        public static final int activity_notification=0x7f030032;
        public static final int activity_person=0x7f030033;
        public static final int activity_person_detail=0x7f030034;
        public static final int activity_person_fav=0x7f030035;
        public static final int activity_person_list=0x7f030036;
        public static final int activity_person_signin=0x7f030037;

        public static final int activity_praise_person_list=0x7f030038;
        public static final int activity_pullweb=0x7f030039;
        public static final int activity_push_detail=0x7f03003a;
        public static final int activity_qrcode=0x7f03003b;
        public static final int activity_qrcode_scan=0x7f03003c;

        public static final int activity_readaction_person_list=0x7f03003d;
        public static final int activity_record=0x7f03003e;
        public static final int activity_scope_option=0x7f03003f;
        public static final int activity_search=0x7f030040;
        public static final int activity_sending=0x7f030041;
        public static final int activity_share=0x7f030042;
        public static final int activity_signin=0x7f030043;
        public static final int activity_signin_history=0x7f030044;
        public static final int activity_splash=0x7f030045;
        public static final int activity_test_attachbar=0x7f030046;
        public static final int activity_theme=0x7f030047;
        public static final int activity_top_frame=0x7f030048;
        public static final int activity_topic=0x7f030049;
        public static final int activity_topic_option=0x7f03004a;
        public static final int activity_upgrade_person=0x7f03004b;
        public static final int activity_work=0x7f03004c;
        public static final int adapter_add_community=0x7f03004d;
        public static final int adapter_app_head=0x7f03004e;
        public static final int adapter_calendar_date=0x7f03004f;
        public static final int adapter_calendar_title=0x7f030050;
        public static final int adapter_comment=0x7f030051;
        public static final int adapter_community=0x7f030052;
        public static final int adapter_community_category=0x7f030053;
        public static final int adapter_contact_user=0x7f030054;
        public static final int adapter_conversation_list=0x7f030055;
        public static final int adapter_face=0x7f030056;
        public static final int adapter_feed_search=0x7f030057;
        public static final int adapter_file_list=0x7f030058;
        public static final int adapter_footer_bottom=0x7f030059;
        public static final int adapter_group=0x7f03005a;
        public static final int adapter_group_info=0x7f03005b;
        public static final int adapter_group_message=0x7f03005c;
        public static final int adapter_group_signin=0x7f03005d;
        public static final int adapter_group_user=0x7f03005e;
        public static final int adapter_hotgroup=0x7f03005f;
        public static final int adapter_hotperson=0x7f030060;

        public static final int adapter_list_group=0x7f030061;
        public static final int adapter_me=0x7f030062;
        public static final int adapter_message_type=0x7f030063;
        public static final int adapter_new=0x7f030064;
        public static final int adapter_notification=0x7f030065;
        public static final int adapter_person_list=0x7f030066;
        public static final int adapter_personsignin_state=0x7f030067;
        public static final int adapter_picture=0x7f030068;
        public static final int adapter_poi=0x7f030069;
        public static final int adapter_recommend_group=0x7f03006a;
        public static final int adapter_scope_option_group=0x7f03006b;
        public static final int adapter_scope_option_person=0x7f03006c;
        public static final int adapter_search=0x7f03006d;
        public static final int adapter_signin=0x7f03006e;
        public static final int adapter_tab_new=0x7f03006f;
        public static final int adapter_template=0x7f030070;
        public static final int adapter_topic=0x7f030071;
        public static final int adapter_upload=0x7f030072;
        public static final int adapter_user=0x7f030073;
        public static final int adapter_view_intro=0x7f030074;
        public static final int adapter_viewpager_pic=0x7f030075;
        public static final int button_cydetia=0x7f030076;
        public static final int calendar_view=0x7f030077;
        public static final int de_ac_friend_setting=0x7f030078;
        public static final int dialog_cancel=0x7f030079;
        public static final int dialog_confirm=0x7f03007a;
        public static final int dialog_item=0x7f03007b;
        public static final int dialog_layout=0x7f03007c;
        public static final int dialog_menu=0x7f03007d;
        public static final int dialog_title=0x7f03007e;
        public static final int error_load_url=0x7f03007f;
        public static final int feed_attachment=0x7f030080;
        public static final int feed_blog=0x7f030081;
        public static final int feed_bottom=0x7f030082;
        public static final int feed_bottom_detail=0x7f030083;
        public static final int feed_bottom_list=0x7f030084;
        public static final int feed_bottom_praise=0x7f030085;
        public static final int feed_bottom_push=0x7f030086;
        public static final int feed_bottom_read=0x7f030087;
        public static final int feed_header_fwd=0x7f030088;
        public static final int feed_info=0x7f030089;
        public static final int feed_message=0x7f03008a;
        public static final int feed_operate=0x7f03008b;
        public static final int feed_push_picture=0x7f03008c;
        public static final int feed_view=0x7f03008d;
        public static final int feed_view_attach_big_picture=0x7f03008e;
        public static final int file_list_item=0x7f03008f;
        public static final int footer_detail_operate=0x7f030090;
        public static final int footer_detail_praise=0x7f030091;
        public static final int footer_listview=0x7f030092;
        public static final int fr_activity_login_sample=0x7f030093;
        public static final int fr_progress_loading=0x7f030094;
        public static final int fr_toast_image=0x7f030095;
        public static final int fr_update_progress=0x7f030096;
        public static final int fragment_app=0x7f030097;
        public static final int fragment_contact=0x7f030098;
        public static final int fragment_dynamic=0x7f030099;
        public static final int fragment_feed=0x7f03009a;
        public static final int fragment_im_conversation_list=0x7f03009b;
        public static final int fragment_me=0x7f03009c;
        public static final int fragment_message=0x7f03009d;
        public static final int fragment_notsupport=0x7f03009e;
        public static final int fragment_plaza=0x7f03009f;
        public static final int fragment_portal=0x7f0300a0;
        public static final int fragment_setting=0x7f0300a1;
        public static final int fragment_web=0x7f0300a2;
        public static final int fragment_webparent=0x7f0300a3;
        public static final int frame_content=0x7f0300a4;
        public static final int frame_top_bar=0x7f0300a5;
        public static final int frame_top_frame=0x7f0300a6;
        public static final int header_community_category=0x7f0300a7;
        public static final int header_contact=0x7f0300a8;
        public static final int header_feed_fragment=0x7f0300a9;
        public static final int header_mycommunity=0x7f0300aa;
        public static final int header_scope=0x7f0300ab;
        public static final int image_group_item               =0x7f0300ac;
        public static final int image_list_item            =0x7f0300ad;
        public static final int item_prompt_info=0x7f0300ae;
        public static final int list_file=0x7f0300af;
        public static final int list_form=0x7f0300b0;
        public static final int list_location=0x7f0300b1;
        public static final int loading_layout=0x7f0300b2;
        public static final int notify_error=0x7f0300b3;
        public static final int notify_progress=0x7f0300b4;
        public static final int notify_serviceform=0x7f0300b5;
        public static final int popu_exp_reg=0x7f0300b6;
        public static final int popup_newselect=0x7f0300b7;
        public static final int popup_push_new_setting=0x7f0300b8;
        public static final int qrcode_save_photo=0x7f0300b9;
        public static final int rc_ac_albums=0x7f0300ba;
        public static final int rc_ac_camera=0x7f0300bb;
        public static final int rc_ac_preview=0x7f0300bc;
        public static final int rc_ac_selected_pictrue=0x7f0300bd;
        public static final int rc_ac_webview=0x7f0300be;
        public static final int rc_activity=0x7f0300bf;
        public static final int rc_calledside_layout=0x7f0300c0;
        public static final int rc_callside_layout=0x7f0300c1;
        public static final int rc_fr_conversation=0x7f0300c2;
        public static final int rc_fr_conversation_member_list=0x7f0300c3;
        public static final int rc_fr_conversationlist=0x7f0300c4;
        public static final int rc_fr_dialog_alter=0x7f0300c5;
        public static final int rc_fr_messageinput=0x7f0300c6;
        public static final int rc_fr_messagelist=0x7f0300c7;
        public static final int rc_fr_photo=0x7f0300c8;
        public static final int rc_fr_photo2=0x7f0300c9;
        public static final int rc_fr_public_service_inf=0x7f0300ca;
        public static final int rc_fr_public_service_search=0x7f0300cb;
        public static final int rc_fr_public_service_sub_list=0x7f0300cc;
        public static final int rc_fr_test=0x7f0300cd;
        public static final int rc_fragment_base_setting=0x7f0300ce;
        public static final int rc_item_albums=0x7f0300cf;
        public static final int rc_item_app_service_conversation=0x7f0300d0;
        public static final int rc_item_appservice_conversation=0x7f0300d1;
        public static final int rc_item_base_conversation=0x7f0300d2;
        public static final int rc_item_conversation=0x7f0300d3;
        public static final int rc_item_conversation_member=0x7f0300d4;
        public static final int rc_item_discussion_conversation=0x7f0300d5;
        public static final int rc_item_discussion_notification_message=0x7f0300d6;
        public static final int rc_item_group_conversation=0x7f0300d7;
        public static final int rc_item_image_message=0x7f0300d8;
        public static final int rc_item_imgmsg=0x7f0300d9;
        public static final int rc_item_information_notification_message=0x7f0300da;
        public static final int rc_item_lbsmsg=0x7f0300db;
        public static final int rc_item_location_message=0x7f0300dc;
        public static final int rc_item_location_msg=0x7f0300dd;
        public static final int rc_item_message=0x7f0300de;
        public static final int rc_item_preview_fragment=0x7f0300df;
        public static final int rc_item_private_conversation=0x7f0300e0;
        public static final int rc_item_progress=0x7f0300e1;
        public static final int rc_item_public_service_conversation=0x7f0300e2;
        public static final int rc_item_public_service_input_menu=0x7f0300e3;
        public static final int rc_item_public_service_input_menu_item=0x7f0300e4;
        public static final int rc_item_public_service_input_menus=0x7f0300e5;
        public static final int rc_item_public_service_list=0x7f0300e6;
        public static final int rc_item_public_service_message=0x7f0300e7;
        public static final int rc_item_public_service_multi_rich_content_message=0x7f0300e8;
        public static final int rc_item_public_service_rich_content_message=0x7f0300e9;
        public static final int rc_item_public_service_search=0x7f0300ea;
        public static final int rc_item_publicservice_conversation=0x7f0300eb;
        public static final int rc_item_rich_content_message=0x7f0300ec;
        public static final int rc_item_richcontentmsg=0x7f0300ed;
        public static final int rc_item_system_conversation=0x7f0300ee;
        public static final int rc_item_text_message=0x7f0300ef;
        public static final int rc_item_txtmsg=0x7f0300f0;
        public static final int rc_item_voice_message=0x7f0300f1;
        public static final int rc_item_voicemsg=0x7f0300f2;
        public static final int rc_public_service_msg_item=0x7f0300f3;
        public static final int rc_public_service_multi_rich_content_msg=0x7f0300f4;
        public static final int rc_public_service_rich_content_msg=0x7f0300f5;
        public static final int rc_ui_voice_cover=0x7f0300f6;
        public static final int rc_wi_block=0x7f0300f7;
        public static final int rc_wi_block_popup=0x7f0300f8;
        public static final int rc_wi_emoji_grid=0x7f0300f9;
        public static final int rc_wi_emoji_txt=0x7f0300fa;
        public static final int rc_wi_ext_pager=0x7f0300fb;
        public static final int rc_wi_input=0x7f0300fc;
        public static final int rc_wi_notice=0x7f0300fd;
        public static final int rc_wi_notification_loading=0x7f0300fe;
        public static final int rc_wi_plugins=0x7f0300ff;
        public static final int rc_wi_text_btn=0x7f030100;
        public static final int rc_wi_txt_provider=0x7f030101;
        public static final int rc_wi_vo_popup=0x7f030102;
        public static final int rc_wi_vo_provider=0x7f030103;
        public static final int swipeback_layout=0x7f030104;
        public static final int the_conversation=0x7f030105;
        public static final int toast_image=0x7f030106;
        public static final int top_center_new=0x7f030107;
        public static final int top_center_scope=0x7f030108;
        public static final int update_progress=0x7f030109;
        public static final int video_loading_progress=0x7f03010a;
        public static final int view_attach=0x7f03010b;
        public static final int view_attach_thumb=0x7f03010c;
        public static final int view_backlog=0x7f03010d;
        public static final int view_blank=0x7f03010e;
        public static final int view_collect_infos_prompt=0x7f03010f;
        public static final int view_crouton=0x7f030110;

        public static final int view_dialog=0x7f030111;
        public static final int view_face_panel=0x7f030112;
        public static final int view_feed_head=0x7f030113;
        public static final int view_feed_info=0x7f030114;
        public static final int view_form=0x7f030115;
        public static final int view_group_head_message                =0x7f030116;
        public static final int view_group_nav            =0x7f030117;
        public static final int view_hint=0x7f030118;
        public static final int view_hot_empty=0x7f030119;
        public static final int view_hot_feed=0x7f03011a;
        public static final int view_hot_group=0x7f03011b;
        public static final int view_hot_group_all=0x7f03011c;
        public static final int view_hot_person_all=0x7f03011d;
        public static final int view_hot_pics_all=0x7f03011e;
        public static final int view_hot_tail=0x7f03011f;
        public static final int view_hot_title=0x7f030120;
        public static final int view_image_menu=0x7f030121;
        public static final int view_intro=0x7f030122;
        public static final int view_iv=0x7f030123;
        public static final int view_listview_head=0x7f030124;
        public static final int view_loader=0x7f030125;
        public static final int view_location=0x7f030126;
        public static final int view_location_receiver=0x7f030127;
        public static final int view_login_qa=0x7f030128;
        public static final int view_marker_detail=0x7f030129;
        public static final int view_marker_info=0x7f03012a;
        public static final int view_me_operate=0x7f03012b;
        public static final int view_me_operate_item=0x7f03012c;
        public static final int view_menu=0x7f03012d;
        public static final int view_new_scope=0x7f03012e;
        public static final int view_new_scope_select=0x7f03012f;
        public static final int view_notif_content=0x7f030130;
        public static final int view_notification=0x7f030131;
        public static final int view_notification_tab=0x7f030132;
        public static final int view_operate_more=0x7f030133;
        public static final int view_person_basic=0x7f030134;
        public static final int view_person_card               =0x7f030135;
        public static final int view_person_contact=0x7f030136;
        public static final int view_person_education=0x7f030137;
        public static final int view_person_info_all=0x7f030138;
        public static final int view_person_select_all=0x7f030139;
        public static final int view_person_select_recent=0x7f03013a;
        public static final int view_person_work=0x7f03013b;
        public static final int view_personmessage =0x7f03013c;
        public static final int view_record_hint=0x7f03013d;
        public static final int view_scope_select=0x7f03013e;
        public static final int view_search=0x7f03013f;
        public static final int view_search_server=0x7f030140;
        public static final int view_share_page_item=0x7f030141;
        public static final int view_tab=0x7f030142;
        public static final int view_tabhost=0x7f030143;

        public static final int view_tag=0x7f030144;
        public static final int view_textview=0x7f030145;
        public static final int view_trackbutton=0x7f030146;
        public static final int view_transmit=0x7f030147;

        public static final int view_upgrate_share=0x7f030148;
        public static final int view_voice_hint=0x7f030149;
        public static final int view_weixin_prompt=0x7f03014a;
        public static final int view_window_record=0x7f03014b;
        public static final int xlistview_footer=0x7f03014c;
        public static final int xlistview_header=0x7f03014d;
    }
    public static final class integer {
        public static final int rc_chatroom_first_pull_message_count=0x7f0c0000;
    }
    public static final class id {
        public static final int C=0x7f0b004c;
        public static final int CE=0x7f0b004d;

        public static final int CES=0x7f0b004e;

        public static final int CS=0x7f0b004f;

        public static final int CSE=0x7f0b0050;

        public static final int EC=0x7f0b0051;

        public static final int ECS=0x7f0b0052;
        public static final int FILL=0x7f0b005e;
        public static final int Ivtoast_success_image=0x7f0b027b;

        public static final int Rltoast_success=0x7f0b027a;

        public static final int SC=0x7f0b0053;

        public static final int SCE=0x7f0b0054;
        public static final int STROKE=0x7f0b005f;

        public static final int Tvtoast_message=0x7f0b027c;

        public static final int about_logo=0x7f0b0070;
        public static final int about_rl=0x7f0b02aa;
        public static final int about_version_code=0x7f0b0000;
        public static final int account=0x7f0b02ef;
        public static final int actionbar_bottom_rl=0x7f0b0067;
        public static final int actionsheetcolorline=0x7f0b0361;

        public static final int activity_login_logo_big=0x7f0b00e9;

        public static final int activity_login_logo_small=0x7f0b00ec;

        public static final int adapter_comment_content=0x7f0b0193;

        public static final int adapter_community_tv=0x7f0b019e;

        public static final int adapter_face_iv=0x7f0b01b0;

        public static final int adapter_file_icon=0x7f0b01b4;
        public static final int adapter_file_name=0x7f0b01b5;
        public static final int adapter_file_rl=0x7f0b01b3;
        public static final int adapter_message_type_name=0x7f0b01d3;
        public static final int adapter_shareitem_iv=0x7f0b03cc;
        public static final int adapter_shareitem_tv=0x7f0b03cd;
        public static final int adapter_user_msg=0x7f0b01a9;
        public static final int add_attach_rl=0x7f0b031e;
        public static final int add_button=0x7f0b037c;
        public static final int aiv_logo=0x7f0b01ab;
        public static final int all=0x7f0b0060;
        public static final int allMessageTv=0x7f0b0120;
        public static final int all_message=0x7f0b011f;
        public static final int allfeed=0x7f0b028c;
        public static final int alpha=0x7f0b01a7;
        public static final int alter_rl=0x7f0b007e;
        public static final int answer_id=0x7f0b02e1;
        public static final int appView=0x7f0b0287;
        public static final int app_name=0x7f0b0071;
        public static final int arrowRight=0x7f0b01d0;
        public static final int arrow_down=0x7f0b0372;
        public static final int attach_close=0x7f0b032f;
        public static final int attach_content=0x7f0b017b;
        public static final int attach_icon=0x7f0b0270;
        public static final int attach_name=0x7f0b0272;
        public static final int attach_new=0x7f0b0313;
        public static final int attach_rl=0x7f0b031d;
        public static final int attach_size=0x7f0b0271;
        public static final int attach_thumb=0x7f0b032e;
        public static final int attach_voice=0x7f0b032c;
        public static final int attachment_ll=0x7f0b019b;
        public static final int auto=0x7f0b004b;
        public static final int auto_focus=0x7f0b0001;
        public static final int backlog_ll=0x7f0b0330;
        public static final int backlog_lv=0x7f0b007d;
        public static final int backlog_num=0x7f0b0331;
        public static final int bg=0x7f0b0167;
        public static final int bgView=0x7f0b03d8;
        public static final int bgimg=0x7f0b027f;
        public static final int big_window_layout=0x7f0b03e3;
        public static final int bind_account_rl=0x7f0b029e;
        public static final int bind_phone_rec=0x7f0b0080;
        public static final int bind_phone_rl=0x7f0b007f;
        public static final int bind_wx_rec=0x7f0b0086;
        public static final int bind_wx_rl=0x7f0b0085;
        public static final int blankIV=0x7f0b0332;
        public static final int blankTV=0x7f0b0333;
        public static final int blankView=0x7f0b0122;
        public static final int blog_detail=0x7f0b0089;
        public static final int blog_head=0x7f0b008a;
        public static final int blog_img=0x7f0b0240;
        public static final int blog_ll=0x7f0b023c;
        public static final int bold_line=0x7f0b026d;
        public static final int booking_rl=0x7f0b01f2;
        public static final int booking_summary=0x7f0b01f6;
        public static final int booking_user_head=0x7f0b01f3;
        public static final int booking_user_name=0x7f0b01f4;
        public static final int booking_user_time=0x7f0b01f5;
        public static final int both=0x7f0b0055;
        public static final int bottom=0x7f0b0061;
        public static final int bottom_bar=0x7f0b00ff;
        public static final int bottom_comment_icon=0x7f0b00a5;
        public static final int bottom_comment_ll=0x7f0b00a4;
        public static final int bottom_comment_text=0x7f0b0096;
        public static final int bottom_detail=0x7f0b0242;
        public static final int bottom_fav_icon=0x7f0b00a7;
        public static final int bottom_fav_ll=0x7f0b00a6;
        public static final int bottom_fav_text=0x7f0b00a8;
        public static final int bottom_list=0x7f0b0246;
        public static final int bottom_ll=0x7f0b010f;
        public static final int bottom_praise_icon=0x7f0b00aa;
        public static final int bottom_praise_ll=0x7f0b00a9;
        public static final int bottom_praise_text=0x7f0b00ab;
        public static final int bottom_push_detail=0x7f0b024f;
        public static final int bottom_rl=0x7f0b0091;
        public static final int bt_message=0x7f0b0296;
        public static final int bt_notify=0x7f0b0295;
        public static final int btn=0x7f0b017a;
        public static final int btn_apply=0x7f0b02d0;
        public static final int btn_cancel=0x7f0b02d8;
    }
}
