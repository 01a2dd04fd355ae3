// Sample app bundle: the page reads its title from the startup params and navigates on tap.
App({
  onLaunch(options) {
    this.startupParams = ac.getStartupParams();
  }
});

Page('pages/index', {
  data: { title: 'Demo' },
  onTap() {
    ac.navigateTo({ url: 'pages/detail?from=index' });
  }
});
