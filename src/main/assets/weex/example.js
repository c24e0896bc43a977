// { "framework": "Vue" }
new Vue({
  el: '#root',
  template: '<div><text>Weex example page</text><text>This bundle ships with the plug-in.</text></div>'
});
